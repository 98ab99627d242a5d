/*
 * Shows the driver's vehicles in a RecyclerView and marks the one whose id equals
 * ApplicationClass.mobileState.driver.currentVehicleId with a visible label and a distinct
 * background colour. add refills the list given at construction and redraws all rows. Each bind
 * reads the current vehicle id from global state at that moment, so a change of current vehicle
 * shows after the next notify.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Vehicle;

import java.util.ArrayList;

/**
 * Rows of the driver's vehicles; the current vehicle (mobileState.driver.currentVehicleId) is
 * marked and highlighted.
 */
public class VehicleRecyclerAdapter extends RecyclerView.Adapter<VehicleRecyclerAdapter.VehicleHolder> {

    private final ArrayList<Vehicle> mVehicles;
    private final Context mContext;

    public VehicleRecyclerAdapter(ArrayList<Vehicle> vehicles, Context context) {
        mVehicles = vehicles;
        mContext = context;
    }

    /** Shows the given vehicles in place of the rows shown so far. */
    public void add(ArrayList<Vehicle> vehicles) {
        // The list is cleared only when it is a different object. Clearing the adapter's own list
        // before addAll would empty it and then copy nothing, leaving no rows.
        if (vehicles != mVehicles) {
            mVehicles.clear();
            mVehicles.addAll(vehicles);
        }
        notifyDataSetChanged();
    }

    @Override
    public VehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VehicleHolder(LayoutInflater.from(mContext).inflate(R.layout.vehicle_row, parent, false));
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, int position) {
        // Any exception while binding goes to ApplicationClass.handleException rather than out of
        // the bind, so one bad vehicle does not stop the list; that row may keep part of what it
        // showed before.
        try {
            Vehicle vehicle = mVehicles.get(position);
            holder.name.setText(vehicle.getNameForCurrentVehicle());
            holder.registration.setText(vehicle.getRegistration());
            // getId() must not be null. A null current vehicle id simply marks no row.
            boolean current = vehicle.getId().equals(ApplicationClass.mobileState.driver.currentVehicleId);
            holder.current.setVisibility(current ? View.VISIBLE : View.GONE);
            // The label and background are set in both states because holders are reused across
            // vehicles.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                    current ? R.color.vehicleCurrentBackground : R.color.profileRowBackground));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        return mVehicles.size();
    }

    static class VehicleHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView registration;
        final TextView current;

        VehicleHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.vehicleName);
            registration = (TextView) view.findViewById(R.id.vehicleRegistration);
            current = (TextView) view.findViewById(R.id.vehicleCurrent);
        }
    }
}
