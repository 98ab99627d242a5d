package com.lannotor.androidApp.driverapp.models;

/**
 * The date header above the upcoming bookings of one day.
 */
public class DateSectionItem implements UpcomingAdapterItem {
    private final String title;

    public DateSectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
