package com.lannotor.androidApp.driverapp.models;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.Locale;

/**
 * One day of the dashboard week.
 */
public class Breakdown {
    private String date;
    private int bookings;
    private Double commission;

    public String getDate() {
        return date;
    }

    public int getBookings() {
        return bookings;
    }

    public Double getCommission() {
        return commission;
    }

    /** The day's short name under its bar, e.g. "Mon". */
    public String getDateForChart() {
        return LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.UK);
    }
}
