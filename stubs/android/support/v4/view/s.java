// Stand-in for the support library's ViewCompat under the renamed name that android.support.f.o
// calls: it hands on to ViewCompat.
package android.support.v4.view;

import android.view.View;

public class s {

    public static boolean w(View view) {
        return ViewCompat.isLaidOut(view);
    }
}
