/*
 * Wraps one private SharedPreferences file in a lazily created singleton. The first context passed
 * to getInstance builds it, and later arguments are ignored. Writes go through apply, which
 * updates memory at once and saves to disk in the background.
 */
package com.elrelor.signaturemaker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static PrefsManager instance;
    private SharedPreferences prefs;

    private PrefsManager(Context context) {
        String prefName = "YourCustomNamedPreference";
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null)
            instance = new PrefsManager(context);
        return instance;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * Both readers return false when the key is absent or prefs is null, so a stored false and a
     * missing key look the same.
     */
    public boolean getBoolean(String key) {
        if (prefs != null)
            return prefs.getBoolean(key, false);
        return false;
    }

    public boolean readBoolean(String key) {
        boolean result = false;
        if (prefs != null) {
            result = prefs.getBoolean(key, false);
        }
        return result;
    }

}
