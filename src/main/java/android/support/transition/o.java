package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class o {
    private static Transition b = new AutoTransition();
    /**
     * Per-thread map from a scene root to its list of transitions. It is held weakly, so a() may
     * rebuild it empty at any time.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> c = new ThreadLocal();
    /**
     * Roots with a pending transition. a(ViewGroup, Transition) ignores a root already listed here, so each
     * root has at most one pending until onPreDraw or detach removes it.
     */
    static ArrayList<ViewGroup> a = new ArrayList();

    /**
     * Returns this thread's map, or a new empty one if none was set or the old one was collected.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> a() {
        WeakReference reference = (WeakReference) c.get();
        if (reference != null) {
            ArrayMap map = (ArrayMap) reference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap map = new ArrayMap();
        c.set(new WeakReference(map));
        return map;
    }

    /**
     * Both listeners share one a_2 object, and whichever callback fires first unregisters both.
     */
    private static void b(ViewGroup viewGroup, Transition sceneTransition) {
        if (sceneTransition != null && viewGroup != null) {
            a_2 listener = new a_2(sceneTransition, viewGroup);
            viewGroup.addOnAttachStateChangeListener(listener);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Order: each transition already recorded for the root, then the new clone if non-null, then the root's
     * current scene if any.
     */
    private static void c(ViewGroup viewGroup, Transition sceneTransition) {
        ArrayList arrayList = (ArrayList) a().get(viewGroup);
        if (!(arrayList == null || arrayList.size() <= 0)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(viewGroup);
            }
        }
        if (sceneTransition != null) {
            sceneTransition.captureValues(viewGroup, true);
        }
        Scene current = Scene.getCurrentScene(viewGroup);
        if (current != null) {
            current.exit();
        }
    }

    /**
     * No-op when the root is already pending or ViewCompat.isLaidOut returns false.
     */
    public static void a(ViewGroup viewGroup, Transition sceneTransition) {
        if (!a.contains(viewGroup) && ViewCompat.isLaidOut(viewGroup)) {
            a.add(viewGroup);
            if (sceneTransition == null) {
                sceneTransition = b;
            }
            // Only this clone reaches c, b and the listener. The static default b is never passed
            // on directly.
            Transition clone = sceneTransition.clone();
            c(viewGroup, clone);
            Scene.setCurrentScene(viewGroup, null);
            b(viewGroup, clone);
        }
    }

    private static class a_2 implements OnAttachStateChangeListener, OnPreDrawListener {
        Transition a;
        ViewGroup b;

        a_2(Transition transition, ViewGroup sceneRoot) {
            this.a = transition;
            this.b = sceneRoot;
        }

        private void a() {
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Unregisters first, so this body runs at most once per listener.
            a();
            // A failed removal means detach already handled the root. Returning true lets the
            // frame draw.
            if (!o.a.remove(this.b)) {
                return true;
            }
            final ArrayMap map = o.a();
            ArrayList arrayList = (ArrayList) map.get(this.b);
            List arrayList2 = null;
            if (arrayList == null) {
                arrayList = new ArrayList();
                map.put(this.b, arrayList);
            } else if (arrayList.size() > 0) {
                // Snapshot of the entries recorded before this one is added, taken so the list can
                // change while looping.
                arrayList2 = new ArrayList(arrayList);
            }
            arrayList.add(this.a);
            // The callback removes the transition from the root's list in the map captured here.
            this.a.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ((ArrayList) map.get(a_2.this.b)).remove(transition);
                }
            });
            this.a.captureValues(this.b, false);
            if (arrayList2 != null) {
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    ((Transition) it.next()).resume(this.b);
                }
            }
            this.a.playTransition(this.b);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        /**
         * Detach clears the pending mark, which makes a later onPreDraw return early.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            a();
            o.a.remove(this.b);
            ArrayList arrayList = (ArrayList) o.a().get(this.b);
            if (arrayList != null && arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((Transition) it.next()).resume(this.b);
                }
            }
            this.a.clearValues(true);
        }
    }
}
