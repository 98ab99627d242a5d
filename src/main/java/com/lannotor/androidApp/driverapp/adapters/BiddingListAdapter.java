/*
 * Lists bookings open for bidding in an ArrayAdapter, with one title line and one route line per
 * row. title is also used outside the row, so the bid panel names a booking the same way.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Booking;

import java.util.List;
import java.util.Locale;

/**
 * The bookings open for bidding: reference, date, journey miles, and first to last stop.
 */
public class BiddingListAdapter extends ArrayAdapter<Booking> {

    public BiddingListAdapter(Context context, List<Booking> bookings) {
        super(context, 0, bookings);
    }

    /** One line naming the booking, as the row and the bid panel show it. */
    public static String title(Booking booking) {
        // The date-time gets T replaced by a space and is cut to 16 characters, which keeps date,
        // hours and minutes. Distance shows one decimal, so 12.34 becomes 12.3 mi.
        return String.format(Locale.UK, "%s  ·  %s  ·  %.1f mi", booking.getLocalId(),
                booking.getDateTime() == null ? "" : booking.getDateTime().replace('T', ' ').substring(0, 16), booking.distance);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.bidding_booking_row, parent, false);
        Booking booking = getItem(position);
        ((TextView) row.findViewById(R.id.bidding_booking_title)).setText(title(booking));
        // The route is blank without stops. With a single stop, the first and last address are the
        // same.
        boolean hasStops = booking.bookingStops != null && !booking.bookingStops.isEmpty();
        ((TextView) row.findViewById(R.id.bidding_booking_route)).setText(hasStops ? booking.bookingStops.get(0).getAddress()
                + "  →  " + booking.bookingStops.get(booking.bookingStops.size() - 1).getAddress() : "");
        return row;
    }
}
