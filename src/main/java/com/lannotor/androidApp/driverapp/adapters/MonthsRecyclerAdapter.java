/*
 * Shows month names in a RecyclerView and highlights the row whose position equals selectedItem.
 * swap replaces the whole list and redraws every row. selectedItem is not reset by swap, so the
 * same position stays highlighted in the new list.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.EarningMonthModel;

import java.util.ArrayList;

/**
 * The Earnings month strip. The month at selectedItem is highlighted; swap shows another year's
 * months.
 */
public class MonthsRecyclerAdapter extends RecyclerView.Adapter<MonthsRecyclerAdapter.MonthHolder> {

    /**
     * Public and written directly by callers. Changing it redraws nothing, so the caller must
     * notify the adapter for the highlight to move.
     */
    public int selectedItem;
    private ArrayList<EarningMonthModel> months;
    private final Context context;

    public MonthsRecyclerAdapter(ArrayList<EarningMonthModel> months, Context context) {
        this.months = months;
        this.context = context;
    }

    /**
     * Keeps the new list by reference, not a copy. Passing null shows no rows, since getItemCount
     * treats null as empty.
     */
    public void swap(ArrayList<EarningMonthModel> newMonths) {
        months = newMonths;
        notifyDataSetChanged();
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(LayoutInflater.from(context).inflate(R.layout.row_month, parent, false));
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        holder.month.setText(months.get(position).getMonthName());
        // The background is set on both branches because holders are reused; otherwise a recycled
        // row would keep the highlight of the month it showed before.
        holder.month.setBackgroundResource(position == selectedItem ? R.drawable.year_month_background : R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return months == null ? 0 : months.size();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView month;

        MonthHolder(View itemView) {
            super(itemView);
            month = (TextView) itemView.findViewById(R.id.txt_month);
        }
    }
}
