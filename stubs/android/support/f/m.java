// Stand-in for the support transition library's Transition, under the renamed name that o calls:
// it captures the views' bounds and ends at once, with no animation.
package android.support.f;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class m implements Cloneable {

    Map<View, Rect> startValues = new HashMap<>();
    Map<View, Rect> endValues = new HashMap<>();
    private ArrayList<n> listeners = new ArrayList<>();
    boolean paused;

    /**
     * A copy with no values and no listeners of its own.
     */
    public m o() {
        try {
            m clone = (m) clone();
            clone.startValues = new HashMap<>();
            clone.endValues = new HashMap<>();
            clone.listeners = new ArrayList<>();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Records the bounds of the root and every view below it, as start (true) or end (false) values.
     */
    void a(ViewGroup root, boolean start) {
        capture(root, start ? startValues : endValues);
    }

    private static void capture(View view, Map<View, Rect> values) {
        values.put(view, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                capture(group.getChildAt(i), values);
            }
        }
    }

    void d(ViewGroup root) {
        paused = true;
    }

    void e(ViewGroup root) {
        paused = false;
    }

    /**
     * Plays the transition: it ends at once and tells its listeners.
     */
    void a(ViewGroup root) {
        for (n listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
    }

    void a(n listener) {
        listeners.add(listener);
    }

    void a(boolean start) {
        (start ? startValues : endValues).clear();
    }
}
