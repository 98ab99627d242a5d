package com.lannotor.androidApp.driverapp.models;

/**
 * A booking offered to the driver.
 */
public class BookingOffer {
    public String id;
    public String bookingId;
    public String status;
}
