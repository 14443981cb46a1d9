// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { adListener = listener; }

    public void loadAd(PublisherAdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(PublisherAdView.ERROR_CODE_NETWORK_ERROR);
    }

    public boolean isLoaded() { return false; }

    public void show() {}
}
