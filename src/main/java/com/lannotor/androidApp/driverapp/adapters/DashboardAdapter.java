/*
 * Lists one row per day of a week's breakdown, with the day, a pluralised booking count and the
 * commission. swapDataSource replaces the whole list when another week is shown. Rows are reused
 * through convertView.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Breakdown;

import java.util.ArrayList;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The dashboard's per-day list: each day of the week with its bookings and commission.
 */
public class DashboardAdapter extends BaseAdapter {

    /**
     * English weekday and month abbreviations with an unpadded day number, whatever the device
     * locale.
     */
    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK);
    private final Context context;
    private ArrayList<Breakdown> breakdowns;

    public DashboardAdapter(Context context, ArrayList<Breakdown> breakdowns) {
        this.context = context;
        this.breakdowns = breakdowns;
    }

    /** Shows another week's days. */
    public void swapDataSource(ArrayList<Breakdown> breakdowns) {
        // Replaces the list reference rather than its contents, then notifies so the list redraws.
        this.breakdowns = breakdowns;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return breakdowns.size();
    }

    @Override
    public Breakdown getItem(int position) {
        return breakdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.dashboard_row, parent, false);
        // Only the first ten characters of the date are parsed, so any time part is ignored. The
        // booking count both picks the plural form and fills its placeholder, and a null
        // commission shows as 0.
        Breakdown breakdown = getItem(position);
        ((TextView) row.findViewById(R.id.breakdown_day)).setText(
                LocalDate.parse(breakdown.getDate().substring(0, 10)).format(DAY_FORMAT));
        ((TextView) row.findViewById(R.id.breakdown_bookings)).setText(
                context.getResources().getQuantityString(R.plurals.dashboard_bookings, breakdown.getBookings(), breakdown.getBookings()));
        ((TextView) row.findViewById(R.id.breakdown_commission)).setText(context.getString(R.string.dashboard_money,
                breakdown.getCommission() != null ? breakdown.getCommission() : 0d));
        return row;
    }
}
