package com.lannotor.androidApp.driverapp.EventBus;

/**
 * Base of the network handlers: a handler listens for its Start events once registered and posts
 * its results on the same bus.
 */
public class GreenBusHandler {

    public void registerToBus() {
        GreenBusProvider.register(this);
    }

    public void unregisterFromBus() {
        GreenBusProvider.unregister(this);
    }

    public void post(Object event) {
        GreenBusProvider.post(event);
    }
}
