// Stand-in for Google Play services location (the services host app is not here): answers from android.location.LocationManager.
// The last known fix: GPS first, else network; null when there is none or no permission.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {}

    public Location getLastLocation(GoogleApiClient client) {
        // one location service per device: ask it through the application, as Play services does
        LocationManager lm = (LocationManager) client.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location location = last(lm, LocationManager.GPS_PROVIDER);
        return location != null ? location : last(lm, LocationManager.NETWORK_PROVIDER);
    }

    private static Location last(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
