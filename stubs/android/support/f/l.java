// Stand-in for the support transition library's Scene: the current scene of each scene root.
package android.support.f;

import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class l {

    private static final Map<ViewGroup, l> current = new WeakHashMap<>();

    static l a(ViewGroup root) {
        return current.get(root);
    }

    static void a(ViewGroup root, l scene) {
        current.put(root, scene);
    }

    /**
     * Exits the scene; a plain scene has no exit action to run.
     */
    void a() {
    }
}
