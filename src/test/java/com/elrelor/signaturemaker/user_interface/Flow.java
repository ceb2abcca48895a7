/*
 * Drives the app in Robolectric the way a user would. launch starts SplashActivity from the
 * launcher intent. A click on Start or a Home button then queues an intent, and follow builds the
 * activity that intent names and idles the main looper. Every launch first clears process-wide
 * singletons, so each test's screens bind to its own application. Callers must click something
 * that starts an activity before calling follow, because follow takes its intent from that queue.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.ads.AdManager;
import com.elrelor.signaturemaker.custom_view.ColorPickerView;
import com.elrelor.signaturemaker.prefs.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Walks the app as a user does: from the launcher through Start and Home to a screen.
 */
final class Flow {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Drops the process-wide singletons that an earlier test's application left behind.
     */
    static void freshProcess() {
        // Clearing the static instance makes the next getInstance build against the current test's
        // application instead of one left over from an earlier test.
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        AdManager.interstitialAd = null;
    }

    static SplashActivity launch() {
        freshProcess();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup takes the activity through create, start and resume and makes it visible, as a
        // launcher tap would.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Opens the screen behind one of Home's buttons, with both permissions granted at Start.
     */
    static <T extends Activity> T open(int homeButton) {
        // Granting both permissions before launch is what makes Start open Home at once instead of
        // asking for permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        splash.findViewById(R.id.button_start).performClick();
        Activity home = follow(splash);
        home.findViewById(homeButton).performClick();
        return follow(home);
    }

    /**
     * Starts the activity that the given one asked for last, with the intent it sent.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // This takes the most recently started intent off the shadow's queue. If nothing was
        // started, next is null and the line below throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, next).setup().get();
            // Idling lets work the new screen posted during setup run before the screen is
            // returned.
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs each AsyncTask's background work in place when it is started; its result still comes
     * back through the main looper.
     */
    static void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * The first view of that type in the tree, depth first.
     */
    static <T extends View> T find(View root, Class<T> type) {
        // Checking the root before its children makes the search pre-order, so an outer match wins
        // over a deeper one. A tree with no match gives null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Touches pure red in the latest colour picker, then presses the given dialog button.
     */
    static void pickRed(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Settling first lets the dialog lay out, so the picker has a height for the touch below.
        settle();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, picker.getHeight() * 0.4f));
        dialog.getButton(button).performClick();
        settle();
    }

    static Bitmap draw(View view) {
        // If the view has not been laid out, its width or height is 0 and createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
