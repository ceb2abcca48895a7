/*
 * Runs as an m.b task for the sdk instance it was built with. b() gives sdk.f_3 a new HashMap and
 * stores sdk.a(context) in sdk.j, then logs a warning and stops if that is null. Otherwise it
 * calls sdk.j.a with a k built from the context's two version numbers and the origin, tag and app
 * id values, or nulls in their place. A RemoteException goes to m.a(sdk, e, true, false).
 */
package com.google.android.gms.internal.c;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

final class n extends m.b {
    private final Context context;
    private final String origin;
    private final String appId;
    private final Bundle params;
    private final m sdk;

    n(m sdk, Context context, String origin, String appId, Bundle params) {
        // n is a subclass of m's inner class b, so this qualified call supplies sdk as the
        // enclosing instance that b's constructor needs.
        sdk.super();
        this.sdk = sdk;
        this.context = context;
        this.origin = origin;
        this.appId = appId;
        this.params = params;
    }

    @Override
    public final void b() {
        try {
            // The map is replaced before the null check, so it is new even when the method returns
            // early.
            this.sdk.f_3 = new HashMap();
            this.sdk.j = this.sdk.a(this.context);
            if (this.sdk.j == null) {
                Log.w(this.sdk.c, "Failed to connect to measurement client.");
                return;
            }
            String forwardedOrigin;
            String forwardedTag;
            String forwardedAppId;
            // When m.a returns false, all three values are null; forwardedAppId copies
            // forwardedTag only after forwardedTag has been set to null.
            if (m.a(this.sdk, this.origin, this.appId)) {
                forwardedAppId = this.appId;
                forwardedOrigin = this.origin;
                forwardedTag = this.sdk.c;
            } else {
                forwardedTag = null;
                forwardedOrigin = null;
                forwardedAppId = forwardedTag;
            }
            int remoteVersion = m.f(this.context);
            int localVersion = m.e(this.context);
            // Passes the larger of the two versions, and whether the local one is below the
            // remote one. For example, remote 5 and local 3 give 5 and true.
            this.sdk.j.a(com.google.android.gms.a.b.a(this.context), new k(13001L, Math.max(remoteVersion, localVersion), localVersion < remoteVersion, forwardedTag, forwardedOrigin, forwardedAppId, this.params), this.a);
        } catch (RemoteException e) {
            // Only RemoteException is caught here; any other exception leaves b() without this
            // handling.
            m.a(this.sdk, e, true, false);
        }
    }
}
