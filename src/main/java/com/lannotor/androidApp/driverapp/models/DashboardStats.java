/*
 * Holds a week's booking, commission and distance totals with the list of per-day Breakdown
 * entries. There are no setters, so the class only reads values filled in elsewhere.
 */
package com.lannotor.androidApp.driverapp.models;

import java.util.List;

/**
 * A week's figures and its per-day breakdown.
 */
public class DashboardStats {
    private int totalBookings;
    private double totalCommission;
    private double totalDistance;
    private List<Breakdown> breakdown;

    public int getTotalBookings() {
        return totalBookings;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public List<Breakdown> getBreakdown() {
        return breakdown;
    }
}
