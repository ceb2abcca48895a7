package com.google.android.gms.internal.c;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

final class n extends m.b {
    private final Context c;
    private final String d;
    private final String e;
    private final Bundle f;
    private final m g;

    n(m m, Context context, String str, String str2, Bundle bundle) {
        m.super();
        this.g = m;
        this.c = context;
        this.d = str;
        this.e = str2;
        this.f = bundle;
    }

    @Override
    public final void b() {
        try {
            this.g.f_3 = new HashMap();
            this.g.j = this.g.a(this.c);
            // If no client is returned, a warning is logged and nothing is sent.
            if (this.g.j == null) {
                Log.w(this.g.c, "Failed to connect to measurement client.");
                return;
            }
            String str;
            String str2;
            String str3;
            // Either all three strings are forwarded, or all three are null.
            if (m.a(this.g, this.d, this.e)) {
                str3 = this.e;
                str = this.d;
                str2 = this.g.c;
            } else {
                str2 = null;
                str = null;
                str3 = str2;
            }
            int f = m.f(this.c);
            int e = m.e(this.c);
            // Passes the larger of f and e, and whether e is below f. For example, f=5 and e=3
            // give 5 and true.
            this.g.j.a(com.google.android.gms.a.b.a(this.c), new k(13001L, Math.max(f, e), e < f, str2, str, str3, this.f), this.a);
        } catch (RemoteException e2) {
            m.a(this.g, e2, true, false);
        }
    }
}
