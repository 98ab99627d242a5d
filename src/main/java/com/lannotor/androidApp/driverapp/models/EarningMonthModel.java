/*
 * Holds a month's display name and the from and to values of its payments request. All three are
 * final, set once in the constructor and only read afterwards.
 */
package com.lannotor.androidApp.driverapp.models;

/**
 * A month of the earnings strip, with the bounds of its payments request.
 */
public class EarningMonthModel {
    private final String monthName;
    private final String monthForRequestFrom;
    private final String monthForRequestTo;

    public EarningMonthModel(String monthName, String monthForRequestFrom, String monthForRequestTo) {
        this.monthName = monthName;
        this.monthForRequestFrom = monthForRequestFrom;
        this.monthForRequestTo = monthForRequestTo;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getMonthForRequestFrom() {
        return monthForRequestFrom;
    }

    public String getMonthForRequestTo() {
        return monthForRequestTo;
    }
}
