/*
 * Builds three interstitials in onCreate, each with the same ad unit string and loaded right away,
 * and keeps them in public static fields for other code to read.
 */
package com.github.valvarex.cutout.test;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: creates and loads the interstitials that the screens show when it starts.
 */
public class AdsConfig extends Application {
    /**
     * Null until onCreate runs; Android creates the Application before any activity, so screens
     * find them set.
     */
    public static InterstitialAd Admob_Int1, Admob_Int2, Admob_Int3;

    @Override
    public void onCreate() {
        super.onCreate();
        Admob_Int1 = loadInterstitial();
        Admob_Int2 = loadInterstitial();
        Admob_Int3 = loadInterstitial();
    }

    private InterstitialAd loadInterstitial() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admob_intersitials));
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
