// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads.
// A banner slot: an empty FrameLayout that reports a failed load to its AdListener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends FrameLayout {
    static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener adListener;

    public PublisherAdView(Context context) { super(context); }

    public PublisherAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { adListener = listener; }

    public void loadAd(PublisherAdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
    }
}
