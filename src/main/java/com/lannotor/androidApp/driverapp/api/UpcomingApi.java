/*
 * A single Retrofit GET that returns a list of FutureBooking items, sending only the token as the
 * Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.FutureBooking;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UpcomingApi {
    @GET("/api/bookings/futurebookings")
    Call<ArrayList<FutureBooking>> getFutureBookings(@Header("Authorization") String token);
}
