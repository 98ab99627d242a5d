package com.lannotor.androidApp.driverapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming bookings of one date, under that date's title.
 */
public class FutureBooking {
    private String title;
    private ArrayList<Booking> bookings = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Booking> getBookings() {
        return bookings;
    }
}
