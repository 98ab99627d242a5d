/*
 * A single Retrofit GET for the driver's dashboard stats, sending the token as the Authorization
 * header and each options entry as a query parameter.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.DashboardStats;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface DashboardApi {
    @GET("/api/driver/stats")
    Call<DashboardStats> getDashboardStats(
            @Header("Authorization") String token,
            @QueryMap Map<String, String> options
    );
}
