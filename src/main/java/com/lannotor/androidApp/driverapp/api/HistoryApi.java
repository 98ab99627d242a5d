/*
 * Retrofit calls to list past bookings using query options, load one booking's details and load
 * its fare breakdown, each with the token as the Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HistoryApi {
    @GET("/api/booking/history")
    Call<ArrayList<Booking>> getBookingsHistory(@Header("Authorization") String token, @QueryMap Map<String, String> options);

    /**
     * This uses the same endpoint as BookingApi.getBookingDetails, but sends only bookingId as a
     * single query parameter.
     */
    @GET("/api/booking/details")
    Call<Booking> getBookingDetails(@Header("Authorization") String authorization, @Query("bookingId") String bookingId);

    @GET("/api/driverpayments/breakdown")
    Call<DriverPaymentBreakdown> getFareBreakDown(@Header("Authorization") String token, @Query("bookingId") String bookingId);
}
