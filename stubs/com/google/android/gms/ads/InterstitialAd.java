// Stand-in for Google Mobile Ads' interstitial (the SDK is not served): no network; it counts as
// loaded after loadAd, and show() says so in the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once, unlike the SDK's asynchronous load.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Only logs, where the SDK shows a full-screen ad.
        Log.i("InterstitialAd", "Showing interstitial " + adUnitId);
    }
}
