/*
 * Each home button gets its own OpenScreenListener holding the target activity class; a click asks
 * the AdManager singleton to show its ad and then starts that activity.
 */
package com.elrelor.signaturemaker.user_interface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.ads.AdManager;

/**
 * Hub that opens the auto signature, custom signature and my signatures screens, each behind the
 * interstitial that SplashActivity loaded.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_auto_signature).setOnClickListener(new OpenScreenListener(AutoSignatureMainActivity.class));
        findViewById(R.id.btn_custom_signature).setOnClickListener(new OpenScreenListener(CustomSignatureMainActivity.class));
        findViewById(R.id.btn_my_signatures).setOnClickListener(new OpenScreenListener(MySignatureActivity.class));
    }

    /**
     * An inner class, so onClick can use HomeActivity.this as the intent's context.
     */
    class OpenScreenListener implements View.OnClickListener {

        private final Class<?> screen;

        OpenScreenListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // startActivity follows once showAd returns; AdManagerTest shows that showAd returns
            // quietly when no ad has been loaded.
            AdManager.getInstance().showAd();
            startActivity(new Intent(HomeActivity.this, screen));
        }
    }
}
