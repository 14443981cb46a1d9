package com.braravia.jjcm.util;

import android.location.Location;

public class LocationUtil {

    /**
     * 5 minutes, i.e. 300000 ms.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 5*1000*60;

    /*
    Returns best last known location of user
     */
    public static Location getLastLocation(Location locationByGps, Location locationByCellId) {

        // Either input may be null. If both are null, the result is null.
        Location lastLocation = null;

        if (locationByCellId != null && locationByGps != null) {
            // both location are available. Take the best one
            lastLocation = getBestLocation(locationByGps, locationByCellId);
        } else if (locationByCellId != null) {
            lastLocation = locationByCellId;
        } else if (locationByGps != null) {
            lastLocation = locationByGps;
        }
        return lastLocation;

    }

    /*
    Returns best last known location of user
    1) if newLocation is within valid update interval, return newLocation
    2) if newLocation is older, then take between oldlocation and newLocation which one is younger
    */
    public static Location getBestLocation(Location oldLocation, Location newLocation) {

        // Both locations must be non-null. With now at 12:00 the threshold is 11:55. A new fix at
        // 11:56 wins. With a new fix at 11:50 and an old one at 11:57, the old one wins. If both
        // are before 11:55, the later timestamp wins.
        long threshold = System.currentTimeMillis() - LOCATION_UPDATE_INTERVAL;
        boolean isNewLocationStale = newLocation.getTime() < threshold;
        boolean isOldLocationRecent = oldLocation.getTime() >= threshold;

        if (!isNewLocationStale)
            return newLocation;
        else {
            if (isOldLocationRecent)
                return oldLocation;
            else {
                if (newLocation.getTime() > oldLocation.getTime())
                    return newLocation;
                else return oldLocation;
            }

        }
    }

    /**
     * Accepts 1 to 13 digits with an optional fraction. A sign or exponent is rejected, and "12."
     * is accepted.
     */
    private static boolean isDouble(String str) {
        return str.matches("[0-9]{1,13}(\\.[0-9]*)?");
    }
}
