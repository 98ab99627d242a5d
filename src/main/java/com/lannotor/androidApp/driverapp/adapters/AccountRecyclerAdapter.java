/*
 * Binds each driver payment to a row showing its date range and its invoice and bill totals as
 * amounts in pounds. A failure while binding one row is logged and leaves that row partly filled.
 * The list is held by reference, so changes to it show after the caller notifies the adapter.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.DriverPayment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the Earnings list: the period a driver payment covers and its invoice and bill totals.
 */
public class AccountRecyclerAdapter extends RecyclerView.Adapter<AccountRecyclerAdapter.PaymentHolder> {

    private final ArrayList<DriverPayment> driverPayments;
    private final Context context;

    public AccountRecyclerAdapter(ArrayList<DriverPayment> driverPayments, Context context) {
        this.driverPayments = driverPayments;
        this.context = context;
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentHolder(LayoutInflater.from(context).inflate(R.layout.row_account_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, int position) {
        try {
            DriverPayment payment = driverPayments.get(position);
            // Only the date part of each end of the range is shown.
            holder.period.setText(day(payment.getPaymentFrom()) + " - " + day(payment.getPaymentTo()));
            holder.invoice.setText(context.getString(R.string.earning_invoice_total, amount(payment.getInvoice())));
            holder.bill.setText(context.getString(R.string.earning_bill_total, amount(payment.getBill())));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private static String day(String dateTime) {
        // Keeps the first ten characters, so an ISO yyyy-MM-ddTHH:mm:ss value gives yyyy-MM-dd.
        // Shorter strings are kept whole, and null shows as empty.
        return dateTime == null ? "" : dateTime.substring(0, Math.min(10, dateTime.length()));
    }

    private static String amount(DriverPayment.Total total) {
        // Locale.UK fixes the decimal point. A missing total shows as £0.00, and 7.5 shows as
        // £7.50.
        return String.format(Locale.UK, "£%.2f", total == null ? 0 : total.getTotalAmount());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return driverPayments == null ? 0 : driverPayments.size();
    }

    static class PaymentHolder extends RecyclerView.ViewHolder {
        final TextView period, invoice, bill;

        PaymentHolder(View itemView) {
            super(itemView);
            period = (TextView) itemView.findViewById(R.id.txt_payment_period);
            invoice = (TextView) itemView.findViewById(R.id.txt_payment_invoice);
            bill = (TextView) itemView.findViewById(R.id.txt_payment_bill);
        }
    }
}
