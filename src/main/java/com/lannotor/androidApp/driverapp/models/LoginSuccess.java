package com.lannotor.androidApp.driverapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * The token answer of a sign-in, with the account's user and driver ids.
 */
public class LoginSuccess {
    @SerializedName("access_token")
    private String accessToken;
    private String userId;
    private String driverId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getDriverId() {
        return driverId;
    }
}
