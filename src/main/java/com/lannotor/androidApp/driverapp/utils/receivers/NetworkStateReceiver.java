/*
 * Relays connectivity broadcasts to a top snackbar callback. onReceive asks NetworkUtil for a
 * status string, shows a non-empty string as the message and hides the snackbar when the string is
 * empty. The callback comes from registerReceiver.
 */
package com.lannotor.androidApp.driverapp.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.utils.NetworkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    private ShowTopSnackbarInterface callbackForNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String status = NetworkUtil.getConnectivityStatusString(context);
            // A null status would make isEmpty throw, and the catch below passes that to
            // ApplicationClass.handleException.
            if (callbackForNotification != null && !status.isEmpty()) {
                callbackForNotification.showSnackBar(status);
            } else if (callbackForNotification != null) {
                callbackForNotification.hideSnackBar();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Holds a single callback; a second call replaces the first.
     */
    public void registerReceiver(ShowTopSnackbarInterface callbackForNotification) {
        // register the callbacks
        this.callbackForNotification = callbackForNotification;
    }

    public interface ShowTopSnackbarInterface {
        void showSnackBar(String message);

        void hideSnackBar();
    }
}
