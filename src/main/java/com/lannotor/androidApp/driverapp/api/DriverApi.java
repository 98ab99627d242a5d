/*
 * Retrofit calls for the driver's account and shift: reading the driver, switching online, offline
 * or on break, patching driver fields, setting a password and listing vehicles. Each call sends
 * the token as the Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.CurrentShift;
import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.Vehicle;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DriverApi {

    @GET("/api/drivers")
    Call<Driver> getDriver(
            @Header("Authorization") String token,
            @QueryMap Map<String, String> options);

    /**
     * Going online returns a CurrentShift, while the offline and on-break calls return their
     * response body as a String.
     */
    @POST("/api/driver/online")
    Call<CurrentShift> goOnline(@Header("Authorization") String token);

    @POST("/api/driver/offline")
    Call<String> goOffline(@Header("Authorization") String token);

    @POST("/api/driver/onbreak")
    Call<String> goOnBreak(@Header("Authorization") String token);

    /**
     * The fixed Content-Type header marks the JsonObject body as JSON, and the Id query parameter
     * picks the driver to change.
     */
    @Headers("Content-Type: application/json")
    @PATCH("/api/drivers")
    Call<Driver> patchDriver(@Header("Authorization") String authorization,
                             @Query("Id") String id,
                             @Body JsonObject changes);

    @Headers("Content-Type: application/json")
    @POST("/api/account/SetPassword")
    Call<Void> updatePassword(@Header("Authorization") String authorization,
                              @Body JsonObject body);

    /**
     * This path has no leading slash, so it is appended to the base URL's path, unlike the other
     * paths in this interface.
     */
    @GET("api/driver/vehicles")
    Call<ArrayList<Vehicle>> getVehicles(@Header("Authorization") String token);

}
