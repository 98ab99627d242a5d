/*
 * Holds one expense claimed on a booking: its type id, amount and description, with the type's
 * name readable back.
 */
package com.lannotor.androidApp.driverapp.models;

/**
 * An expense claimed on a booking.
 */
public class Expense {
    private String id;
    private String expenseTypeId;
    private String expenseTypeName;
    private double amount;
    private String description;

    /**
     * The constructor sets neither id nor expenseTypeName, so getExpenseTypeName returns null on
     * an expense built here.
     */
    public Expense(String expenseTypeId, double amount, String description) {
        this.expenseTypeId = expenseTypeId;
        this.amount = amount;
        this.description = description;
    }

    public String getExpenseTypeName() {
        return expenseTypeName;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
