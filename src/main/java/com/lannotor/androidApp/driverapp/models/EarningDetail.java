package com.lannotor.androidApp.driverapp.models;

/**
 * One line of a driver payment.
 */
public class EarningDetail {
    private String description;
    private double amount;

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }
}
