package android.support.transition;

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
public class oTest {

    FrameLayout parent;
    FrameLayout root;
    List<String> steps = new ArrayList<>();

    /**
     * A transition that notes each step that o asks of it.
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
            steps.add("play");
            super.playTransition(sceneRoot);
        }
    }

    @Before
    public void layOutARoot() {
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
        o.a().put(root, new ArrayList<>(Arrays.asList(running)));
        Scene scene = new Scene(root);
        scene.setExitAction(() -> steps.add("exit"));
        Scene.setCurrentScene(root, scene);
        o.a(root, new Noting());
        o.a(root, new Noting());
        assertEquals(Arrays.asList("pause", "start", "exit"), steps);
        assertTrue(o.a.contains(root));
        assertNull(Scene.getCurrentScene(root));

        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("pause", "start", "exit", "end", "resume", "play"), steps);
        assertFalse(o.a.contains(root));
        assertEquals(Arrays.asList(running), o.a().get(root));
    }

    @Test
    public void detachBeforeThePreDrawDropsThePendingTransition() {
        o.a(root, new Noting());
        parent.removeView(root);
        assertFalse(o.a.contains(root));
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start"), steps);
        assertNull(o.a().get(root));
    }

    @Test
    public void defaultTransitionIsUsedAndARootNotLaidOutIsLeftAlone() {
        FrameLayout loose = new FrameLayout(root.getContext());
        o.a(loose, new Noting());
        assertFalse(o.a.contains(loose));

        o.a(root, null);
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(o.a().get(root).isEmpty());
    }
}
