package com.lannotor.androidApp.driverapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices to the user.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** Shows the message on the application context, so it outlives the screen that closes. */
    public static void showCustomToast(Context appContext, Context context, String message) {
        Toast.makeText(appContext != null ? appContext : context, message, Toast.LENGTH_LONG).show();
    }
}
