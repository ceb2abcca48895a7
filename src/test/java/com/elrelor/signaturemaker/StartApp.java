/*
 * Builds SplashActivity from the package's launch intent and runs the main looper for one
 * simulated second. It then draws the decor view into an ARGB bitmap of its own size, saves it as
 * PNG and prints the absolute path.
 */
package com.elrelor.signaturemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elrelor.signaturemaker.user_interface.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, not a test: mvn -B test -Dtest=StartApp launches the launcher activity in
 * Robolectric, lets it settle and writes a picture of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor advances the looper clock, so work posted with a delay of up to one second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = splash.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must be laid out by this
        // point.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target", "splash.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Splash screen picture: " + file);
    }
}
