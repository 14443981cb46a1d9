// Stand-in for Google Analytics (part of Google Play services, not here): nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {}

    public void enableAdvertisingIdCollection(boolean enabled) {}

    public void send(Map<String, String> params) {}
}
