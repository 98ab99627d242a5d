/*
 * A single Retrofit GET that fetches the MobileState for the token sent as the Authorization
 * header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.MobileState;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MobieStateApi {
    @GET("/api/mobilestate")
    Call<MobileState> getMobileState(
            @Header("Authorization") String token
    );
}
