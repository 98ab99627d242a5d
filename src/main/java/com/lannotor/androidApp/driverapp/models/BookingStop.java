/*
 * Holds one stop's title and address, and round-trips them through a Parcel, title first and then
 * address.
 */
package com.lannotor.androidApp.driverapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stop of a booking. The title (Pickup, Via, Dropoff) is given by the screen that shows it.
 */
public class BookingStop implements Parcelable {
    public String title;
    public String address;

    /**
     * Leaves both fields null until they are set.
     */
    public BookingStop() {
    }

    protected BookingStop(Parcel in) {
        title = in.readString();
        address = in.readString();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Booking when it reads its stop list back from a parcel.
     */
    public static final Creator<BookingStop> CREATOR = new Creator<BookingStop>() {
        @Override
        public BookingStop createFromParcel(Parcel in) {
            return new BookingStop(in);
        }

        @Override
        public BookingStop[] newArray(int size) {
            return new BookingStop[size];
        }
    };
}
