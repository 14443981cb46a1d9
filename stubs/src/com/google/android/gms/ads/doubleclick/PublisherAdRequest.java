// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {
    final List<String> testDevices;

    private PublisherAdRequest(List<String> testDevices) { this.testDevices = testDevices; }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) { testDevices.add(deviceId); return this; }

        public PublisherAdRequest build() { return new PublisherAdRequest(testDevices); }
    }
}
