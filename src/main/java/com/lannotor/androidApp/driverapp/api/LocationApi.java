/*
 * A single Retrofit POST that sends a LocationUpdate as the request body with the token as the
 * Authorization header, and discards the response body.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.LocationUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LocationApi {
    @POST("/api/location")
    Call<Void> updateLocation(
            @Header("Authorization") String token,
            @Body LocationUpdate locationUpdate
    );
}
