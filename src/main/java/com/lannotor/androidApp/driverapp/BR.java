package com.lannotor.androidApp.driverapp;

/**
 * The binding variable ids, as the data binding compiler would generate them.
 */
public final class BR {
    public static final int _all = 0;
    public static final int addressModel = 1;
    public static final int bookingDetails = 2;
    public static final int currentVehicleName = 3;
    public static final int dashboardStats = 4;
    public static final int driverProfile = 5;
    public static final int user = 6;
    public static final int bookingStop = 8;

    private BR() {
    }
}
