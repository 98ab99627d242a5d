/*
 * Holds one payment's id and period, plus the bill and the invoice, each of which is a Total that
 * carries only an amount.
 */
package com.lannotor.androidApp.driverapp.models;

/**
 * A payment to the driver for a period, with the bill and invoice totals.
 */
public class DriverPayment {
    private String id;
    private String driverId;
    private String paymentFrom;
    private String paymentTo;
    private Total bill;
    private Total invoice;

    /**
     * Gives bill and invoice the same shape, so both totals are read the same way, as in
     * getBill().getTotalAmount().
     */
    public static class Total {
        private double totalAmount;

        public double getTotalAmount() {
            return totalAmount;
        }
    }

    public String getId() {
        return id;
    }

    public String getPaymentFrom() {
        return paymentFrom;
    }

    public String getPaymentTo() {
        return paymentTo;
    }

    public Total getBill() {
        return bill;
    }

    public Total getInvoice() {
        return invoice;
    }
}
