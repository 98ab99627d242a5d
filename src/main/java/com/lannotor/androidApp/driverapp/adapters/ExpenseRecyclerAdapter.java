/*
 * Shows a list of Expense objects in a RecyclerView, one expense_item row each. The adapter keeps
 * the list it is given, not a copy. After changing that list the caller must call a notify method,
 * because getItemCount and onBindViewHolder read it directly.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Expense;

import java.util.List;
import java.util.Locale;

/**
 * Rows of a booking's expenses: type, description and amount.
 */
public class ExpenseRecyclerAdapter extends RecyclerView.Adapter<ExpenseRecyclerAdapter.ViewHolder> {
    private final List<Expense> expenses;
    private final Context context;

    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    public ExpenseRecyclerAdapter(List<Expense> expenses, Context context) {
        this.expenses = expenses;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.expense_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Expense expense = expenses.get(position);
        holder.type.setText(expense.getExpenseTypeName());
        holder.description.setText(expense.getDescription());
        // Locale.UK keeps the decimal separator a full stop whatever the device locale. The amount
        // is rounded to two places, so 12.5 shows as "£12.50" and 3.456 as "£3.46".
        holder.amount.setText(String.format(Locale.UK, "£%.2f", expense.getAmount()));
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding a recycled row needs no
     * further findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView description;
        final TextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.expense_type);
            description = (TextView) itemView.findViewById(R.id.expense_description);
            amount = (TextView) itemView.findViewById(R.id.expense_amount);
        }
    }
}
