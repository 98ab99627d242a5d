/*
 * Holds a booking and its stops, and can be written to and rebuilt from a Parcel, with the stops
 * going through BookingStop's own parcel code.
 */
package com.lannotor.androidApp.driverapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A booking as the backend sends it: upcoming, past, or open for bidding.
 */
public class Booking implements Parcelable, UpcomingAdapterItem {
    public String id;
    public String localId;
    public String dateTime;
    public String imageUrl;
    public String JobClearDateTime;
    public List<BookingStop> bookingStops;
    public double distance;
    /**
     * Being transient keeps this out of serializers that honour that modifier, but writeToParcel
     * still carries it.
     */
    private transient boolean now;

    /**
     * Copies field by field. The stops list is shared, not copied, so changing it through one
     * booking changes it in the other.
     */
    public Booking(Booking booking) {
        id = booking.id;
        localId = booking.localId;
        dateTime = booking.dateTime;
        imageUrl = booking.imageUrl;
        JobClearDateTime = booking.JobClearDateTime;
        bookingStops = booking.bookingStops;
        now = booking.now;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, the stop list, then one byte
     * for now. Changing one side without the other shifts every later field.
     */
    protected Booking(Parcel in) {
        id = in.readString();
        localId = in.readString();
        dateTime = in.readString();
        imageUrl = in.readString();
        JobClearDateTime = in.readString();
        bookingStops = in.createTypedArrayList(BookingStop.CREATOR);
        now = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getLocalId() {
        return localId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isNow() {
        return now;
    }

    public void setNow(boolean now) {
        this.now = now;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(localId);
        dest.writeString(dateTime);
        dest.writeString(imageUrl);
        dest.writeString(JobClearDateTime);
        dest.writeTypedList(bookingStops);
        // Stored as a byte, 1 for true and 0 for false, and read back as "not zero".
        dest.writeByte((byte) (now ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
