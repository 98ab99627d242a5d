package com.lannotor.androidApp.driverapp.models;

/**
 * A row of the upcoming list: a date header (DateSectionItem) or a booking.
 */
public interface UpcomingAdapterItem {
}
