// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map keeps what it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    final List<MarkerOptions> markers = new ArrayList<>();
    CameraUpdate camera;
    int mapType = 1;
    boolean myLocationEnabled;

    GoogleMap() {}

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setMapType(int type) { mapType = type; }

    public void addMarker(MarkerOptions options) { markers.add(options); }

    public void moveCamera(CameraUpdate update) { camera = update; }
}
