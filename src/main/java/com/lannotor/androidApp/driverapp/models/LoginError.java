package com.lannotor.androidApp.driverapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * An error answer: the token endpoint's description, or the backend's Message.
 */
public class LoginError {
    @SerializedName("error_description")
    private String errorDescription;
    public String Message;

    public String getErrorDescription() {
        return errorDescription;
    }
}
