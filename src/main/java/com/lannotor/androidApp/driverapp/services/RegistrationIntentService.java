/*
 * Fetches this device's push token, then posts OnRegisterDeviceStart on the event bus for
 * RetrofitStatusHandler to register the token with the backend. The done or error event, or a
 * failure before posting, ends in registrationComplete, which records the outcome, broadcasts
 * "registrationComplete" and stops the service. onDestroy then unsubscribes both the service and
 * the handler, so the handler serves a single registration.
 */
package com.lannotor.androidApp.driverapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.events.LoginNetworkEvents;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitStatusHandler;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registers this device's push token with the backend, records in "sentTokenToServer" whether that
 * worked, and tells the waiting screen through the local broadcast "registrationComplete".
 */
public class RegistrationIntentService extends Service {
    /**
     * Made on each start and unregistered in onDestroy; stays null if getToken throws first.
     */
    private RetrofitStatusHandler statusHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception from here to the post, whether fetching the token or setting up the
            // bus, goes to the catch and counts as not sent.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            statusHandler = new RetrofitStatusHandler();
            statusHandler.registerToBus();
            // Subscribes before posting, so the reply event finds this service even if it is
            // posted straight away.
            GreenBusProvider.register(this);
            GreenBusProvider.post(new LoginNetworkEvents.OnRegisterDeviceStart(token));
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            registrationComplete(false);
        }
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onRegisterDeviceDone(LoginNetworkEvents.OnRegiterDeviceDone event) {
        // A done event without a response counts as not sent.
        registrationComplete(event.getResponse() != null);
    }

    @Subscribe
    public void onRegisterDeviceError(LoginNetworkEvents.OnRegisterDeviceError event) {
        registrationComplete(false);
    }

    private void registrationComplete(boolean sentToServer) {
        // Written to the default SharedPreferences, the same store SharedPrefUtils uses, so
        // OnClearDataService's removal of "sentTokenToServer" clears this flag.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sentToServer).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
        // Stopping leads to onDestroy, which drops the bus subscriptions.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        GreenBusProvider.unregister(this);
        // The handler is null when the token fetch failed before it was created.
        if (statusHandler != null) {
            statusHandler.unregisterFromBus();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
