package com.lannotor.androidApp.driverapp.models.locationparsing;

import com.google.gson.annotations.SerializedName;

/**
 * A place the address search offers for the text typed.
 */
public class AddressPredictions {
    @SerializedName("place_id")
    public String placeId;
    public String description;
    public String PredictionName;

    /** The address line the search shows and filters on. */
    public String getStopSummary() {
        return description;
    }
}
