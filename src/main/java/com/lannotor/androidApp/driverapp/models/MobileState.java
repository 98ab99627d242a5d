package com.lannotor.androidApp.driverapp.models;

/**
 * The signed-in driver and their current shift, if any.
 */
public class MobileState {
    public Driver driver;
    public CurrentShift currentShift;

    public Driver getDriver() {
        return driver;
    }

    public CurrentShift getCurrentShift() {
        return currentShift;
    }

    public void setCurrentShift(CurrentShift currentShift) {
        this.currentShift = currentShift;
    }
}
