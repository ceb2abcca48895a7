// Stand-in for Fabric's start-up of its kits (not served): no network; it logs the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        // Only logs; starts no kits.
        Log.i("Fabric", "Crash reporting started for " + context.getPackageName() + " with " + kits.length + " kit(s)");
    }
}
