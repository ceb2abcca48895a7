/*
 * Launch screen that sets up Crashlytics through Fabric, asks AdManager to load, and reveals a
 * banner once it loads. Start checks for the CAMERA and WRITE_EXTERNAL_STORAGE permissions and
 * opens HomeActivity when both are held. Otherwise it requests them under code 123.
 * onRequestPermissionsResult hands the results to EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied and, once all of request 123 is granted, runs
 * checkPermissionGoToHome again.
 */
package com.elrelor.signaturemaker.user_interface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import io.fabric.sdk.android.Fabric;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private Button startButton;
    private Button privacyPolicyButton;

    /**
     * EasyPermissions calls this method again once request 123 is fully granted; that second call
     * finds both permissions and opens HomeActivity. The code must match the one passed to
     * requestPermissions below.
     */
    @AfterPermissionGranted(123)
    private void checkPermissionGoToHome() {
        // Both permissions must be held; if either is missing, both are requested.
        String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "We need permissions to make app functionality ", 123, perms);
        }
    }

    private void bindListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionGoToHome();
            }
        });
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy-policy.example/"));
                // resolveActivity returns null when no installed app can view the link, and the
                // tap is then ignored instead of starting an activity nothing can handle.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    private void findViews() {
        startButton = findViewById(R.id.button_start);
        privacyPolicyButton = findViewById(R.id.textView_privacy_policy);
    }

    private void setupAds(){
        // The banner is made visible only from onAdLoaded; a failed load never changes its
        // visibility.
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Request 123 opens HomeActivity through checkPermissionGoToHome, once every permission is
     * granted; a partial grant opens nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any other request code opens HomeActivity directly from here.
        if (requestCode != 123) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app settings dialog; after any other denial nothing
        // happens, and tapping Start asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one that share its affinity, so
        // going back from this screen leaves the app's stack.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Fabric.with(this, new Crashlytics());

        AdManager.getInstance().setContext(this);
        AdManager.getInstance().loadAd();

        setupAds();
        // findViews must run before bindListeners, because the buttons are null until they are
        // looked up.
        findViews();
        bindListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never receives the result, so neither callback
        // runs and the annotated method is not run again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
