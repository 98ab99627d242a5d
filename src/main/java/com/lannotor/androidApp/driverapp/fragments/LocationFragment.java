package com.lannotor.androidApp.driverapp.fragments;

import android.support.v4.app.Fragment;

/**
 * The driver's shift screen, shown first on Home.
 */
public class LocationFragment extends Fragment {

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }
}
