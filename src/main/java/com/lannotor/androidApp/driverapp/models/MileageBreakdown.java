package com.lannotor.androidApp.driverapp.models;

/**
 * One mileage band of a commission, or the manual commission.
 */
public class MileageBreakdown {
    private String description;
    private double amount;

    public MileageBreakdown(String description, double amount) {
        this.description = description;
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }
}
