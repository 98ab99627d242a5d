package com.lannotor.androidApp.driverapp.models;

/**
 * The places service's error answer.
 */
public class GenericResponse {
    public String error_message;
}
