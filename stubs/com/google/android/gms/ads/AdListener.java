// Stand-in for Google Mobile Ads' listener (the SDK is not served).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK's listener has more callbacks.
     */
    public void onAdLoaded() {
    }
}
