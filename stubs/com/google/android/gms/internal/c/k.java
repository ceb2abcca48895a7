// Stand-in for the measurement SDK's start-up parameters (not served), as n hands them on.
package com.google.android.gms.internal.c;

import android.os.Bundle;

final class k {

    final long sdkVersion;
    final long moduleVersion;
    final boolean remoteNewer;
    final String tag;
    final String origin;
    final String appId;
    final Bundle params;

    k(long sdkVersion, long moduleVersion, boolean remoteNewer, String tag, String origin, String appId,
      Bundle params) {
        this.sdkVersion = sdkVersion;
        this.moduleVersion = moduleVersion;
        this.remoteNewer = remoteNewer;
        this.tag = tag;
        this.origin = origin;
        this.appId = appId;
        this.params = params;
    }

    @Override
    public String toString() {
        return "sdk " + sdkVersion + ", module " + moduleVersion + (remoteNewer ? " (remote)" : " (local)")
                + ", " + tag + ", " + origin + ", " + appId + ", " + params;
    }
}
