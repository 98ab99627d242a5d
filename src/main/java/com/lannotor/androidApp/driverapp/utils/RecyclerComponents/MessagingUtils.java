/*
 * Shows a toast from either a string resource or literal text, short or long by flag; the resource
 * variant resolves the string and delegates to the text one.
 */
package com.lannotor.androidApp.driverapp.utils.RecyclerComponents;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class MessagingUtils {

    public static void showToast(Context context, @StringRes int stringId, boolean isLong) {
        showToast(context, context.getString(stringId), isLong);
    }


    public static void showToast(Context context, String message, boolean isLong){
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
