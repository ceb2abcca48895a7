// Stand-in for Play services' object wrapper (not served): wraps an object to hand to a client.
package com.google.android.gms.a;

public final class b {

    public final Object object;

    private b(Object object) {
        this.object = object;
    }

    public static b a(Object object) {
        return new b(object);
    }
}
