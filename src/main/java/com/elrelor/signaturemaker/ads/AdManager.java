/*
 * Keeps one eagerly created instance that loads and shows interstitial ads. setContext must run
 * before loadAd, which builds each ad from that context. showAd shows an ad only once it has
 * loaded, then requests a replacement. Both methods swallow every exception, so showAd called
 * before any loadAd does nothing.
 */
package com.elrelor.signaturemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static InterstitialAd interstitialAd;

    private static AdManager instance = new AdManager();

    private Context context;

    public static AdManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadAd() {

        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AdConfig.adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {

        }

    }

    public void showAd() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            loadAd();

        } catch (Exception ex) {

        }
    }

}
