// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map keeps what it is given and draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
}
