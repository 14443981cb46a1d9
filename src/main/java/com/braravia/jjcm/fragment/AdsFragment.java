/*
 * Shows one banner ad chosen by a number passed in through the fragment arguments. newInstance
 * stores the number in a Bundle, onCreate reads it back, and onCreateView inflates the matching
 * banner layout. It then finds the PublisherAdView in that layout, builds an ad request and loads
 * it. A missing or unknown number falls back to the first layout.
 */
package com.braravia.jjcm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.braravia.jjcm.R;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdsFragment extends Fragment {

    private static final String ARG_ADS_NUMBER = "ads_num";
    private View v;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest adRequest;

    /**
     * These are the values newInstance is expected to receive; each one selects a banner layout in
     * onCreateView.
     */
    public static final int ADS_A = 101;
    public static final int ADS_B= 102;
    public static final int ADS_C = 103;

    private int adsNum;

    /**
     * Fragments need an empty public constructor so the framework can re-create them. Arguments
     * are supplied through newInstance instead.
     */
    public AdsFragment() {}

    public static AdsFragment newInstance(int adsNumber) {
        AdsFragment fragment = new AdsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ADS_NUMBER, adsNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, adsNum stays 0 and falls into the default case below.
        if (getArguments() != null) {
            adsNum = getArguments().getInt(ARG_ADS_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment and init the view
        switch (adsNum) {
            case ADS_A:
                v = inflater.inflate(R.layout.fragment_banner_ads_1, container, false);
                break;
            case ADS_B:
                v = inflater.inflate(R.layout.fragment_banner_ads_2, container, false);
                break;
            case ADS_C:
                v = inflater.inflate(R.layout.fragment_banner_ads_3, container, false);
                break;
            default:
                v = inflater.inflate(R.layout.fragment_banner_ads_1, container, false);
                break;
        }

        // Gets the ad view defined in layout XML file.
        mPublisherAdView = v.findViewById(R.id.publisherAdView);

        // Create ad request.
        adRequest = new PublisherAdRequest.Builder().addTestDevice("F9E4AE904D79FC89DFC8A8D59AA23339").build();

        // Runs only after both the ad view and adRequest have been assigned above, because
        // initializeAd uses both fields.
        initializeAd();

        return v;
    }

    private void initializeAd() {
        mPublisherAdView.loadAd(adRequest);
    }

}
