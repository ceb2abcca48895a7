/*
 * Checks what reaches a client when m is built, using Robolectric's package manager for the
 * installed service and its log for warnings. start subclasses m so that a client, when one is
 * made, either records the k it is handed or throws RemoteException on request. received stays
 * null until the client records something.
 */
package com.google.android.gms.internal.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class nTest {

    Application app = RuntimeEnvironment.getApplication();
    k received;

    /**
     * Each call installs a package under that name with a new versionCode, giving the 20000 and
     * 5000 that the tests compare.
     */
    void installService(int version) {
        PackageInfo service = new PackageInfo();
        service.packageName = "com.google.android.gms";
        service.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(service);
    }

    /**
     * Starts the SDK with a client that keeps what it receives, or throws when told to.
     */
    m start(String origin, String appId, final boolean fail) {
        return new m(app, origin, appId, Bundle.EMPTY) {
            @Override
            Client a(Context context) {
                // A null from the inherited a(Context) stays null, so a run without a client
                // behaves as it would without the subclass.
                return super.a(context) == null ? null : new Client() {
                    @Override
                    void a(com.google.android.gms.a.b wrapper, k params, long timestamp) throws RemoteException {
                        if (fail) {
                            // Throwing before received is set is what leaves it null in
                            // aRemoteFailureIsReported.
                            throw new RemoteException("gone");
                        }
                        // The wrapper must hold the application object itself, not an equal one.
                        assertSame(app, wrapper.object);
                        received = params;
                    }
                };
            }
        };
    }

    @Test
    public void withoutAClientOnlyAWarningIsLogged() {
        m sdk = new m(app, "app", "1:123", Bundle.EMPTY);
        assertNull(sdk.j);
        assertTrue(sdk.f_3.isEmpty());
        assertEquals("Failed to connect to measurement client.", ShadowLog.getLogsForTag("FA").get(0).msg);
    }

    @Test
    public void clientGetsTheNewerModuleAndTheIdsOnlyWhenBothAreGiven() {
        installService(20000);
        start("app", "1:123", false);
        assertEquals(20000, received.moduleVersion);
        assertTrue(received.remoteNewer);
        assertEquals("FA", received.tag);
        assertEquals("app", received.origin);
        assertEquals("1:123", received.appId);
        assertSame(Bundle.EMPTY, received.params);

        installService(5000);
        start("app", null, false);
        // With 5000 installed, the test expects moduleVersion 13001 and remoteNewer false, against
        // 20000 and true above.
        assertEquals(13001, received.moduleVersion);
        assertFalse(received.remoteNewer);
        // A null appId leaves tag, origin and appId all null, even though origin was given.
        assertNull(received.tag);
        assertNull(received.origin);
        assertNull(received.appId);
    }

    @Test
    public void aRemoteFailureIsReported() {
        installService(20000);
        start("app", "1:123", true);
        assertNull(received);
        assertEquals("Error with data collection. Data lost.", ShadowLog.getLogsForTag("FA").get(0).msg);
    }
}
