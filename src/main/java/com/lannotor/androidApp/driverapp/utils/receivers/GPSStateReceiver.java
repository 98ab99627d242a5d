/*
 * Turns GPS state broadcasts into show or hide calls on a snackbar callback. A screen passes its
 * ShowGPSSnackbarInterface to registerReceiver. Each broadcast then checks the GPS provider and
 * asks for a prompt when GPS is off, or hides the prompt when it is on.
 */
package com.lannotor.androidApp.driverapp.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public class GPSStateReceiver extends BroadcastReceiver {
    private ShowGPSSnackbarInterface callbackForNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With no callback stored, neither branch runs and the broadcast is ignored.
            if (callbackForNotification != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                callbackForNotification.showGPSSnackBar("Please enable GPS");
            } else if (callbackForNotification != null) {
                callbackForNotification.hideGPSSnackBar();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Only stores the callback; a later call replaces the earlier one.
     */
    public void registerReceiver(ShowGPSSnackbarInterface callbackForNotification) {
        // register the callbacks
        this.callbackForNotification = callbackForNotification;
    }

    public interface ShowGPSSnackbarInterface {
        void showGPSSnackBar(String message);

        void hideGPSSnackBar();
    }
}
