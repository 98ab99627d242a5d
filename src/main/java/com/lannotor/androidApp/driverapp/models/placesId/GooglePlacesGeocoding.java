package com.lannotor.androidApp.driverapp.models.placesId;

import java.util.List;

/**
 * The geocoding answer for a place id: where the place is.
 */
public class GooglePlacesGeocoding {
    public List<Result> results;
    public String status;

    public static class Result {
        public String formatted_address;
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
