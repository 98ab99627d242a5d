/*
 * Holds the sign-in form's username, password and remember-me choice and passes them between
 * Android components as a Parcelable. writeToParcel writes the fields, and the protected
 * constructor reads them back in the same order.
 */
package com.lannotor.androidApp.driverapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-in form holds.
 */
public class LoginDetails implements Parcelable {
    private String username;
    private String password;
    private boolean rememberme;

    public LoginDetails() {
    }

    /**
     * Reads in writeToParcel's order: two strings, then one byte. Changing either side alone would
     * misread the fields.
     */
    protected LoginDetails(Parcel in) {
        username = in.readString();
        password = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        rememberme = in.readByte() != 0;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberme() {
        return rememberme;
    }

    public void setRememberme(boolean rememberme) {
        this.rememberme = rememberme;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
        dest.writeByte((byte) (rememberme ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a LoginDetails, or an array of them,
     * from a Parcel.
     */
    public static final Creator<LoginDetails> CREATOR = new Creator<LoginDetails>() {
        @Override
        public LoginDetails createFromParcel(Parcel in) {
            return new LoginDetails(in);
        }

        @Override
        public LoginDetails[] newArray(int size) {
            return new LoginDetails[size];
        }
    };
}
