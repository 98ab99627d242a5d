package com.lannotor.androidApp.driverapp.models;

/**
 * One of the driver's vehicles.
 */
public class Vehicle {
    private String id;
    private String make;
    private String model;
    private String registration;

    public String getId() {
        return id;
    }

    public String getRegistration() {
        return registration;
    }

    /** Make and model, as the profile shows the current vehicle. */
    public String getNameForCurrentVehicle() {
        return make + " " + model;
    }
}
