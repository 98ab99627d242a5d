/*
 * Feeds a ListView with a flat list in which DateSectionItem entries act as date headers and every
 * other entry is a Booking row under the header before it. getItemViewType splits the two by type,
 * and getViewTypeCount tells the list there are two layouts. getView inflates or reuses the
 * matching layout and fills it. The list is held by reference and read on each call.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DateSectionItem;
import com.lannotor.androidApp.driverapp.models.UpcomingAdapterItem;

import java.util.ArrayList;

/**
 * The upcoming list: a date header row for each DateSectionItem, then a row for each of its
 * bookings (time, reference, first and last stop; NOW on a booking that is due now).
 */
public class UpcomingListAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1, as ListView requires.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BOOKING = 1;
    private final Context context;
    private final ArrayList<UpcomingAdapterItem> items;

    public UpcomingListAdapter(Context context, ArrayList<UpcomingAdapterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UpcomingAdapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycling pools, so a header row is only reused as
        // a header and a booking row as a booking; the casts in getView rely on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof DateSectionItem ? TYPE_HEADER : TYPE_BOOKING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header layout's root must itself be a TextView, because both the inflated view
            // and a reused convertView are cast to one.
            TextView header = (TextView) (convertView != null ? convertView
                    : inflater.inflate(R.layout.upcoming_header_row, parent, false));
            header.setText(((DateSectionItem) getItem(position)).getTitle());
            return header;
        }
        View row = convertView != null ? convertView : inflater.inflate(R.layout.upcoming_booking_row, parent, false);
        // Any item that is not a DateSectionItem is cast to Booking, so the list may hold only
        // these two kinds. The time shown is characters 11 to 15 of the date-time string, so that
        // string must be at least 16 characters long.
        Booking booking = (Booking) getItem(position);
        ((TextView) row.findViewById(R.id.upcoming_booking_time)).setText(booking.getDateTime().substring(11, 16));
        ((TextView) row.findViewById(R.id.upcoming_booking_ref)).setText(context.getString(R.string.upcoming_ref, booking.getLocalId()));
        // Visibility is set in both states because the row may be a reused one that showed NOW for
        // another booking.
        row.findViewById(R.id.upcoming_booking_now).setVisibility(booking.isNow() ? View.VISIBLE : View.GONE);
        // With one stop, the pickup and drop-off lines show the same address. With none, both are
        // set to empty text so a reused row does not keep an old booking's addresses.
        boolean hasStops = booking.bookingStops != null && !booking.bookingStops.isEmpty();
        ((TextView) row.findViewById(R.id.upcoming_booking_pickup)).setText(hasStops
                ? context.getString(R.string.upcoming_pickup, booking.bookingStops.get(0).getAddress()) : "");
        ((TextView) row.findViewById(R.id.upcoming_booking_dropoff)).setText(hasStops
                ? context.getString(R.string.upcoming_dropoff, booking.bookingStops.get(booking.bookingStops.size() - 1).getAddress()) : "");
        return row;
    }
}
