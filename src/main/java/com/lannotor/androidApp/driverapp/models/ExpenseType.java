package com.lannotor.androidApp.driverapp.models;

/**
 * A kind of expense a driver can claim.
 */
public class ExpenseType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
