package com.lannotor.androidApp.driverapp.models;

/**
 * The phone registered for push messages.
 */
public class Device {
    public String DriverId;
    public String Name;
    public String Type;
    public String Token;
}
