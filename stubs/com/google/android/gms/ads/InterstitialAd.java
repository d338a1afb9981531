// Stand-in for Google Mobile Ads, an ad service not served here: no ads, only what the app calls.
// An interstitial is loaded once loadAd is called; show() unloads it and closes it at once, as if
// the user had closed it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loads at once and ignores the request, while the SDK loads asynchronously, so isLoaded
        // stays false there until the ad arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
