/* Stand-in for play-services-maps' GoogleMap: keeps whether the device's location layer is on. */
package com.google.android.gms.maps;

public final class GoogleMap {
    private boolean mMyLocationEnabled;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }
}
