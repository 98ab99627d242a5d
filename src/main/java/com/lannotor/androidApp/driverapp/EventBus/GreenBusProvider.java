package com.lannotor.androidApp.driverapp.EventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus (greenrobot's default bus). Screens register again each time their view
 * is rebuilt, so registering what is already registered is left alone.
 */
public final class GreenBusProvider {

    private GreenBusProvider() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
