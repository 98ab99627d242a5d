/*
 * Retrofit calls to register a device, sent as the request body, and to unregister it with a
 * DELETE that carries only the Authorization token.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.Device;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeviceApi {
    @POST("/api/devices")
    Call<Device> registerDevice(
            @Header("Authorization") String token, @Body Device device
    );

    @DELETE("/api/devices")
    Call<Void> unregisterDevice(@Header("Authorization") String token);
}
