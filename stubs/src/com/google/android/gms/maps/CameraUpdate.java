// Stand-in for the Google Maps Android API (renders only through Google Play services, not here): the map draws nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {}
}
