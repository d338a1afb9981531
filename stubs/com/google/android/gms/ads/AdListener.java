// Stand-in for Google Mobile Ads, an ad service not served here: no ads, only what the app calls.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists, while the SDK's AdListener also has load and open callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
