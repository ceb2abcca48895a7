/*
 * Robolectric tests that lay out a root inside a parent and drive DelayedTransitions through it.
 * They check the order of transition calls recorded by Noting, the pending list and the running
 * map.
 */
package android.support.transition;

import static android.support.transition.DelayedTransitions.beginDelayedTransition;
import static android.support.transition.DelayedTransitions.getRunningTransitions;
import static android.support.transition.DelayedTransitions.pendingTransitions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelayedTransitionsTest {

    FrameLayout parent;
    FrameLayout root;
    /**
     * Filled by every Noting and read by the tests; JUnit builds a fresh test object, and so a
     * fresh list, for each test.
     */
    List<String> steps = new ArrayList<>();

    /**
     * A transition that notes each step that DelayedTransitions asks of it.
     */
    class Noting extends Transition {
        @Override
        public void captureStartValues(TransitionValues values) {
        }

        @Override
        public void captureEndValues(TransitionValues values) {
        }

        @Override
        void captureValues(ViewGroup sceneRoot, boolean start) {
            super.captureValues(sceneRoot, start);
            steps.add(start ? "start" : "end");
        }

        @Override
        public void pause(View sceneRoot) {
            steps.add("pause");
        }

        @Override
        public void resume(View sceneRoot) {
            steps.add("resume");
        }

        @Override
        void playTransition(ViewGroup sceneRoot) {
            // Noted before super runs, so the step appears even if the transition ends at once.
            steps.add("play");
            super.playTransition(sceneRoot);
        }
    }

    @Before
    public void layOutARoot() {
        // The parent lets a test detach root and so fire onViewDetachedFromWindow; idling the main
        // looper runs layout, so ViewCompat.isLaidOut holds for root.
        Activity activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        root = new FrameLayout(activity);
        root.addView(new View(activity));
        parent.addView(root);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingTransitionCapturesPlaysAndEndsOnTheNextPreDraw() {
        Transition running = new Noting();
        // An earlier transition recorded on root, so the new one must pause it first and resume it
        // at pre-draw.
        getRunningTransitions().put(root, new ArrayList<>(Arrays.asList(running)));
        Scene scene = new Scene(root);
        scene.setExitAction(() -> steps.add("exit"));
        Scene.setCurrentScene(root, scene);
        beginDelayedTransition(root, new Noting());
        // Ignored while root is pending, which is why steps holds one start, not two.
        beginDelayedTransition(root, new Noting());
        assertEquals(Arrays.asList("pause", "start", "exit"), steps);
        assertTrue(pendingTransitions.contains(root));
        assertNull(Scene.getCurrentScene(root));

        root.getViewTreeObserver().dispatchOnPreDraw();
        // End values first, then the earlier transition resumes, then the clone plays.
        assertEquals(Arrays.asList("pause", "start", "exit", "end", "resume", "play"), steps);
        assertFalse(pendingTransitions.contains(root));
        // The clone was added and has already been removed by its end listener, leaving only the
        // earlier transition.
        assertEquals(Arrays.asList(running), getRunningTransitions().get(root));
    }

    @Test
    public void detachBeforeThePreDrawDropsThePendingTransition() {
        beginDelayedTransition(root, new Noting());
        // Detaching root runs onViewDetachedFromWindow before any pre-draw.
        parent.removeView(root);
        assertFalse(pendingTransitions.contains(root));
        // The listener is gone, so this dispatch plays nothing and no map entry is made.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start"), steps);
        assertNull(getRunningTransitions().get(root));
    }

    @Test
    public void defaultTransitionIsUsedAndARootNotLaidOutIsLeftAlone() {
        // Never attached, so ViewCompat.isLaidOut is false.
        FrameLayout loose = new FrameLayout(root.getContext());
        beginDelayedTransition(loose, new Noting());
        assertFalse(pendingTransitions.contains(loose));

        beginDelayedTransition(root, null);
        root.getViewTreeObserver().dispatchOnPreDraw();
        // A clone of the default AutoTransition was recorded and has already ended.
        assertTrue(getRunningTransitions().get(root).isEmpty());
    }
}
