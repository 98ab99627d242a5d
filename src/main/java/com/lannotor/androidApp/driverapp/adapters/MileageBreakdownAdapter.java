/*
 * Shows MileageBreakdown rows in a RecyclerView, each with a description and an amount in pounds.
 * The list passed in is kept by reference and read on every bind and count, so the caller notifies
 * the adapter after changing it. Unlike the other adapters here, the constructor takes the context
 * first and the list second.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.MileageBreakdown;

import java.util.List;
import java.util.Locale;

/**
 * Rows of a payment breakdown: one per mileage band, or the single manual commission.
 */
public class MileageBreakdownAdapter extends RecyclerView.Adapter<MileageBreakdownAdapter.ViewHolder> {
    private final Context context;
    private final List<MileageBreakdown> workings;

    public MileageBreakdownAdapter(Context context, List<MileageBreakdown> workings) {
        this.context = context;
        this.workings = workings;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mileage_breakdown_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MileageBreakdown breakdown = workings.get(position);
        holder.description.setText(breakdown.getDescription());
        // Locale.UK fixes the decimal separator as a full stop, and two decimal places are always
        // shown, so an amount of 4.5 appears as "£4.50".
        holder.amount.setText(String.format(Locale.UK, "£%.2f", breakdown.getAmount()));
    }

    @Override
    public int getItemCount() {
        return workings.size();
    }

    /**
     * Finds the description and amount views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.mileage_description);
            amount = (TextView) itemView.findViewById(R.id.mileage_amount);
        }
    }
}
