/*
 * Shows a list of Booking objects in a RecyclerView as history_item rows. The list is held by
 * reference, so changes to it show only after the caller notifies the adapter. Each bind reads the
 * booking at that position and sets two text views.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Booking;

import java.util.List;

/**
 * Rows of the booking history: the booking number and its date.
 */
public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> {
    private final List<Booking> bookings;
    private final Context context;

    public HistoryRecyclerAdapter(List<Booking> bookings, Context context) {
        this.bookings = bookings;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Booking booking = bookings.get(position);
        // The local id is appended to a fixed prefix, so local id 42 shows as "Booking #42".
        holder.localId.setText("Booking #" + booking.getLocalId());
        // The date-time string is shown exactly as the model returns it, with no formatting.
        holder.date.setText(booking.getDateTime());
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Holds the row's two text views, found once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView localId;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            localId = (TextView) itemView.findViewById(R.id.history_localid);
            date = (TextView) itemView.findViewById(R.id.history_date);
        }
    }
}
