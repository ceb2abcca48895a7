// Stand-in for the measurement SDK's entry point (not served). The measurement service is not
// rebuilt: a client can be had when its package is installed, and it logs what it received.
package com.google.android.gms.internal.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class m {

    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    /**
     * Version of the measurement module bundled with the app.
     */
    private static final int LOCAL_MODULE_VERSION = 13001;

    final String c = "FA";
    Map<String, Object> f_3;
    Client j;

    /**
     * Starts the measurement client at once, as the SDK does.
     */
    public m(Context context, String origin, String appId, Bundle params) {
        new n(this, context, origin, appId, params).run();
    }

    abstract class b implements Runnable {
        final long a = System.currentTimeMillis();

        abstract void b();

        @Override
        public void run() {
            b();
        }
    }

    class Client {
        void a(com.google.android.gms.a.b wrapper, k params, long timestamp) throws RemoteException {
            Log.i(c, "Measurement client got " + params + " from " + wrapper.object + " at " + timestamp);
        }
    }

    Client a(Context context) {
        return f(context) > 0 ? new Client() : null;
    }

    /**
     * Origin and app id are forwarded only when both are given.
     */
    static boolean a(m sdk, String origin, String appId) {
        return !TextUtils.isEmpty(origin) && !TextUtils.isEmpty(appId);
    }

    static int e(Context context) {
        return LOCAL_MODULE_VERSION;
    }

    /**
     * The installed measurement service's version, or 0 when there is none.
     */
    static int f(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    static void a(m sdk, Exception failure, boolean log, boolean fatal) {
        if (log) {
            Log.w(sdk.c, "Error with data collection. Data lost.", failure);
        }
        if (fatal) {
            throw new IllegalStateException(failure);
        }
    }
}
