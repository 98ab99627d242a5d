package com.lannotor.androidApp.driverapp.models.locationparsing;

import java.util.ArrayList;

/**
 * The places service's autocomplete answer.
 */
public class GoogleAddressPredictions {
    public ArrayList<AddressPredictions> predictions;
    public String status;
}
