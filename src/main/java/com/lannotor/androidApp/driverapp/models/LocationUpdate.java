package com.lannotor.androidApp.driverapp.models;

/**
 * Where the driver's phone was, sent while they are signed in.
 */
public class LocationUpdate {
    public String DriverId;
    public double Latitude;
    public double Longitude;
}
