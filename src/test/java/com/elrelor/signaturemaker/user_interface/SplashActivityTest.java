/*
 * Checks the splash screen: what a launch shows and loads, the permission request behind Start
 * with request code 123, when a denial offers the app's settings, and that the privacy link opens
 * only when some app can view it. Each test begins with Flow.launch, so the singletons start
 * clear.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds one PERMISSION_DENIED for each entry of PERMISSIONS, in the same order, because
     * results are paired with permissions by index.
     */
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void startShowsTheSplashAndItsBannerAndLoadsTheInterstitial() {
        SplashActivity splash = Flow.launch();
        // Settling lets the ad loads posted during launch finish before the banner and the
        // interstitial are checked.
        Flow.settle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button_start).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.adView).getVisibility());
        // The first Fabric log line must name the app's package.
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.contains("com.elrelor.signaturemaker"));
        assertTrue(AdManager.interstitialAd.isLoaded());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startAsksForBothPermissionsAndAGrantOpensHome() {
        SplashActivity splash = Flow.launch();
        splash.findViewById(R.id.button_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action. Popping
        // it and then getting null shows that Start opened nothing else.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Granting one permission out of two starts nothing.
        splash.onRequestPermissionsResult(123, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The test grants on the application as well as in the results array before it expects
        // Home.
        shadowOf(Flow.app()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(123, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Null here means the grant started Home exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Grants made on the application last through a new launch in the same test, so Start now
        // goes straight to Home.
        splash = Flow.launch();
        splash.findViewById(R.id.button_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAPermanentDenialOffersTheAppSettings() {
        SplashActivity splash = Flow.launch();
        for (String permission : PERMISSIONS) {
            // While a rationale may still be shown for every permission, a full denial brings no
            // dialog and starts nothing.
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(123, PERMISSIONS, DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once CAMERA alone can no longer show a rationale, the same denial counts as permanent
        // and brings up the settings dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        splash.onRequestPermissionsResult(123, PERMISSIONS, DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.settle();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The positive button opens this app's details screen, addressed as package: plus the
        // package name.
        assertEquals("package:com.elrelor.signaturemaker", opened.getData().toString());
    }

    @Test
    public void privacyPolicyOpensOnlyWhenSomeAppCanViewIt() {
        SplashActivity splash = Flow.launch();
        splash.findViewById(R.id.textView_privacy_policy).performClick();
        // No app resolves the policy link yet, so the click starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(view, browser);
        splash.findViewById(R.id.textView_privacy_policy).performClick();
        // Only the data is compared, so the started intent must carry the same address that was
        // registered.
        assertEquals(view.getData(), shadowOf(splash).getNextStartedActivity().getData());
    }
}
