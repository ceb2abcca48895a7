/*
 * Holds the interstitial ad unit id that AdManager.loadAd assigns to each new ad.
 */
package com.elrelor.signaturemaker.ads;

class AdConfig {

    static String adUnitId = "YOUR_AD_UNIT_ID";

}
