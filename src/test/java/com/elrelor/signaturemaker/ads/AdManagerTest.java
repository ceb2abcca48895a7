/*
 * Checks that showAd with no interstitial loaded does nothing, and that once loadAd has run it
 * shows the loaded ad and replaces it with a new, loaded one.
 */
package com.elrelor.signaturemaker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showAdShowsTheLoadedInterstitialAndLoadsTheNext() {
        // Resets the static ad so the first showAd call meets the empty case.
        AdManager.interstitialAd = null;
        AdManager ads = AdManager.getInstance();
        ads.showAd();
        assertNull(AdManager.interstitialAd);

        ads.setContext(RuntimeEnvironment.getApplication());
        ads.loadAd();
        InterstitialAd first = AdManager.interstitialAd;
        assertTrue(first.isLoaded());
        ads.showAd();
        assertEquals("Showing interstitial YOUR_AD_UNIT_ID", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        // A different instance proves showAd loads a new ad rather than reusing the shown one.
        assertNotSame(first, AdManager.interstitialAd);
        assertTrue(AdManager.interstitialAd.isLoaded());
    }
}
