// Stand-in for the support library's ArrayMap under the renamed name that android.support.f.o
// calls: it is the support library's own ArrayMap.
package android.support.v4.f;

import android.support.v4.util.ArrayMap;

public class a_2<K, V> extends ArrayMap<K, V> {
}
