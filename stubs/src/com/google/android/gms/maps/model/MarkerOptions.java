// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map draws nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng latLng) { return this; }

    public MarkerOptions title(String title) { return this; }

    public MarkerOptions snippet(String snippet) { return this; }
}
