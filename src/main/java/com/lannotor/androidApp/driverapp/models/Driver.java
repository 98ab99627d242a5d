/*
 * Holds the driver's profile and status. driverStatus is the field that LocationFragment reads
 * through the app's mobile state after a status change.
 */
package com.lannotor.androidApp.driverapp.models;

/**
 * The driver's profile, status and current vehicle.
 */
public class Driver {
    public String id;
    public String driverStatus;
    public String currentVehicleId;
    public Vehicle currentVehicle;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    /**
     * Plain concatenation, so a missing name shows as the text null. For example, Ann and null
     * give "Ann null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }
}
