package com.lannotor.androidApp.driverapp.models;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * The stops of a booking as a bound list.
 */
public class AddressViewModel {
    public ItemBinding<BookingStop> itemBinding;
    public final ObservableList<BookingStop> items = new ObservableArrayList<>();
}
