package com.lannotor.androidApp.driverapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;

/**
 * Clears the last session when the sign-in screen opens: the shared session state and the saved
 * token, driver id and push registration flag. The remember-me details stay.
 */
public class OnClearDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ApplicationClass.getInstance().setToken(null);
        ApplicationClass.getInstance().setLoginSuccess(null);
        ApplicationClass.getInstance().setConversationID(null);
        ApplicationClass.mobileState = null;
        SharedPrefUtils.removePref(this, "currentAccessToken");
        SharedPrefUtils.removePref(this, "currentDriverId");
        SharedPrefUtils.removePref(this, "sentTokenToServer");
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
