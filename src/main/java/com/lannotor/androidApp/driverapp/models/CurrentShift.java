package com.lannotor.androidApp.driverapp.models;

/**
 * The shift the driver is on, from when it started.
 */
public class CurrentShift {
    private String id;
    private String shiftStart;

    public String getShiftStart() {
        return shiftStart;
    }
}
