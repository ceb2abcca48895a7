package android.support.f;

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
    class Noting extends m {
        @Override
        void a(ViewGroup sceneRoot, boolean start) {
            super.a(sceneRoot, start);
            steps.add(start ? "start" : "end");
        }

        @Override
        void a(ViewGroup sceneRoot) {
            steps.add("play");
            super.a(sceneRoot);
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
        m running = new m();
        o.a().put(root, new ArrayList<>(Arrays.asList(running)));
        l scene = new l() {
            @Override
            void a() {
                steps.add("exit");
            }
        };
        l.a(root, scene);
        o.a(root, new Noting());
        o.a(root, new Noting());
        assertEquals(Arrays.asList("start", "exit"), steps);
        assertTrue(o.a.contains(root) && running.paused);
        assertNull(l.a(root));

        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start", "exit", "end", "play"), steps);
        assertFalse(o.a.contains(root) || running.paused);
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
