/*
 * Extends the Maps SupportMapFragment so that, each time its view is built, a parent fragment
 * implementing onMapFragmentReadyListener is told the map view exists.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomChildMapFragment extends SupportMapFragment {
    public static CustomChildMapFragment newInstance() {

        CustomChildMapFragment newFragment = new CustomChildMapFragment();
        return newFragment;
    }

    public interface onMapFragmentReadyListener {
        void onMapFragmentReady();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Fragment parentFragment = getParentFragment();
        // The call happens before the view is returned, so the parent runs while the view is
        // created but not yet attached; any other parent, or none, gets no call.
        if (parentFragment != null && parentFragment instanceof onMapFragmentReadyListener)
            ((onMapFragmentReadyListener)parentFragment).onMapFragmentReady();
        return view;
    }
}
