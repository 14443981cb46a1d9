// Stand-in for Google Analytics (part of Google Play services, not here): hits are kept in memory, nothing is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    final int configResId;
    final List<Map<String, String>> hits = new ArrayList<>();
    boolean advertisingIdCollection;

    Tracker(int configResId) { this.configResId = configResId; }

    public void enableAdvertisingIdCollection(boolean enabled) { advertisingIdCollection = enabled; }

    public void send(Map<String, String> params) { hits.add(new HashMap<>(params)); }
}
