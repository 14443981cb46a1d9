// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    GoogleMap() {}

    public void setMyLocationEnabled(boolean enabled) {}

    public void setMapType(int type) {}

    public void addMarker(MarkerOptions options) {}

    public void moveCamera(CameraUpdate update) {}
}
