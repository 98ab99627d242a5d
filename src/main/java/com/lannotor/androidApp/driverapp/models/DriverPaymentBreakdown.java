/*
 * Holds the parts of a booking's commission. The boxed Doubles can be null, while ManuallyPriced
 * defaults to false.
 */
package com.lannotor.androidApp.driverapp.models;

import java.util.List;

/**
 * How a booking's commission is made up.
 */
public class DriverPaymentBreakdown {
    public Double BookingDistance;
    public Double ExtrasCommission;
    public Double WaitingCommission;
    public Double JourneyCommission;
    public boolean ManuallyPriced;
    public List<MileageBreakdown> Workings;
}
