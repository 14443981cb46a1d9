// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {}

    public static final class Builder {
        public Builder addTestDevice(String deviceId) { return this; }

        public PublisherAdRequest build() { return new PublisherAdRequest(); }
    }
}
