// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map keeps what it is given and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
