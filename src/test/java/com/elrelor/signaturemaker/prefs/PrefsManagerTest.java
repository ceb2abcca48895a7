/*
 * Checks that PrefsManager returns one instance for any context of the app and writes to the
 * shared preferences file named below.
 */
package com.elrelor.signaturemaker.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void oneSharedFileHoldsTheIntsAndBooleans() {
        // Clears the singleton by reflection so this test creates it.
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance(app);
        // Same object from the application context: getInstance reuses the first one.
        assertSame(prefs, PrefsManager.getInstance(app.getApplicationContext()));
        prefs.putInt("pen", 30);
        prefs.putBoolean("gal", true);
        SharedPreferences file = app.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
        assertEquals(30, file.getInt("pen", 0));
        // getBoolean and readBoolean agree on a written key.
        assertTrue(prefs.getBoolean("gal") && prefs.readBoolean("gal"));
        // Keys never written read as false through both getters.
        assertFalse(prefs.getBoolean("inst") || prefs.readBoolean("inst"));
    }
}
