// Stand-in for Google Play services location (the services host app is not here): answers from android.location.LocationManager.
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {}
}
