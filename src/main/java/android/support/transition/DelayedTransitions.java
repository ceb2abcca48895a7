/*
 * Runs one transition per scene root, deferred to the root's next pre-draw. beginDelayedTransition
 * clones the transition. sceneChangeSetup then pauses the transitions already recorded for the
 * root, captures start values and exits the current scene, and sceneChangeRunTransition registers
 * a MultiListener. On pre-draw the listener records the clone in this thread's running map,
 * captures end values, resumes the earlier transitions and plays the clone; on detach it instead
 * drops the pending mark, resumes the earlier ones and clears the clone's start values. The static
 * pendingTransitions list and the thread-local map are the state these steps share.
 */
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

public class DelayedTransitions {
    /**
     * One instance is shared by every root and thread as the template used when the caller passes
     * null.
     */
    private static Transition defaultTransition = new AutoTransition();
    /**
     * Per-thread map from a scene root to its list of transitions. It is held weakly, so
     * getRunningTransitions may rebuild it empty at any time.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions = new ThreadLocal();
    /**
     * Roots with a pending transition. beginDelayedTransition ignores a root already listed here,
     * so each root has at most one pending until onPreDraw or detach removes it.
     */
    static ArrayList<ViewGroup> pendingTransitions = new ArrayList();

    /**
     * Returns this thread's map, or a new empty one if none was set or the old one was collected.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference reference = runningTransitions.get();
        if (reference != null) {
            ArrayMap map = (ArrayMap) reference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap map = new ArrayMap();
        // Only a weak reference is kept, so the map lives on only while something else holds it,
        // such as the end listener made in onPreDraw, which captures it.
        runningTransitions.set(new WeakReference(map));
        return map;
    }

    /**
     * Both listeners share one MultiListener object, and whichever callback fires first
     * unregisters both.
     */
    private static void sceneChangeRunTransition(ViewGroup viewGroup, Transition sceneTransition) {
        // Nothing is registered when either argument is null.
        if (sceneTransition != null && viewGroup != null) {
            MultiListener listener = new MultiListener(sceneTransition, viewGroup);
            viewGroup.addOnAttachStateChangeListener(listener);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Order: each transition already recorded for the root, then the new clone if non-null, then
     * the root's current scene if any.
     */
    private static void sceneChangeSetup(ViewGroup viewGroup, Transition sceneTransition) {
        ArrayList currentTransitions = getRunningTransitions().get(viewGroup);
        // Transitions paused here are resumed later, either in onPreDraw after the end values are
        // taken or in onViewDetachedFromWindow.
        if (!(currentTransitions == null || currentTransitions.size() <= 0)) {
            Iterator it = currentTransitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(viewGroup);
            }
        }
        if (sceneTransition != null) {
            // true stores start values; onPreDraw takes the end values with false after layout has
            // applied the caller's changes.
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
    public static void beginDelayedTransition(ViewGroup viewGroup, Transition sceneTransition) {
        if (!pendingTransitions.contains(viewGroup) && ViewCompat.isLaidOut(viewGroup)) {
            // Marked before any listener exists, so a second call before the next pre-draw stops
            // at the check above.
            pendingTransitions.add(viewGroup);
            if (sceneTransition == null) {
                sceneTransition = defaultTransition;
            }
            // Only this clone reaches sceneChangeSetup, sceneChangeRunTransition and the listener.
            // The static defaultTransition is never passed on directly.
            Transition clone = sceneTransition.clone();
            sceneChangeSetup(viewGroup, clone);
            // Cleared after sceneChangeSetup has exited it, so Scene.getCurrentScene returns null
            // for this root until a scene is set again.
            Scene.setCurrentScene(viewGroup, null);
            sceneChangeRunTransition(viewGroup, clone);
        }
    }

    /**
     * Carries the clone and its root from beginDelayedTransition to the first pre-draw or detach,
     * whichever comes first.
     */
    private static class MultiListener implements OnAttachStateChangeListener, OnPreDrawListener {
        Transition transition;
        ViewGroup sceneRoot;

        MultiListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Unregisters first, so this body runs at most once per listener.
            removeListeners();
            // A failed removal means detach already handled the root. Returning true lets the
            // frame draw.
            if (!pendingTransitions.remove(this.sceneRoot)) {
                return true;
            }
            final ArrayMap map = getRunningTransitions();
            ArrayList currentTransitions = (ArrayList) map.get(this.sceneRoot);
            List previousRunningTransitions = null;
            // First transition on this root: a new list is stored and there is nothing to resume.
            if (currentTransitions == null) {
                currentTransitions = new ArrayList();
                map.put(this.sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // Snapshot of the entries recorded before this one is added, taken so the list can
                // change while looping.
                previousRunningTransitions = new ArrayList(currentTransitions);
            }
            currentTransitions.add(this.transition);
            // The callback removes the transition from the root's list in the map captured here.
            this.transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ((ArrayList) map.get(MultiListener.this.sceneRoot)).remove(transition);
                }
            });
            // End values come after layout, at pre-draw, and before any earlier transition
            // resumes.
            this.transition.captureValues(this.sceneRoot, false);
            if (previousRunningTransitions != null) {
                Iterator it = previousRunningTransitions.iterator();
                while (it.hasNext()) {
                    ((Transition) it.next()).resume(this.sceneRoot);
                }
            }
            this.transition.playTransition(this.sceneRoot);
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
            removeListeners();
            // Frees the root so the next beginDelayedTransition on it is accepted.
            pendingTransitions.remove(this.sceneRoot);
            ArrayList currentTransitions = getRunningTransitions().get(this.sceneRoot);
            // The transitions paused in sceneChangeSetup are resumed here because onPreDraw will
            // not run for this listener.
            if (currentTransitions != null && currentTransitions.size() > 0) {
                Iterator it = currentTransitions.iterator();
                while (it.hasNext()) {
                    ((Transition) it.next()).resume(this.sceneRoot);
                }
            }
            // Drops the start values taken in sceneChangeSetup; this clone never enters the
            // running map and is never played.
            this.transition.clearValues(true);
        }
    }
}
