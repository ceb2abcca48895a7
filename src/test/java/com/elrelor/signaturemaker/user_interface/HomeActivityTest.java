/*
 * Checks that each of Home's three buttons starts its own screen and that every click adds exactly
 * one log line under the InterstitialAd tag.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elrelor.signaturemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeOpensEachScreenBehindTheInterstitial() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Flow.launch();
        splash.findViewById(R.id.button_start).performClick();
        HomeActivity home = Flow.follow(splash);
        int[] buttons = {R.id.btn_auto_signature, R.id.btn_custom_signature, R.id.btn_my_signatures};
        Class<?>[] screens = {AutoSignatureMainActivity.class, CustomSignatureMainActivity.class, MySignatureActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Reading the next started activity consumes it, so each pass sees only the intent
            // from its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Logs build up across passes, so the count after the third click is 3.
            assertEquals(i + 1, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }
}
