/*
 * Robolectric tests of the splash activity's fade and hand-off. With the choreographer paused,
 * animation frames advance only as idleFrames steps the main looper's clock, so the 2000 ms fade's
 * progress follows simulated time. One test checks that MainActivity is started and the splash
 * finishes only after the fade ends. The other checks that a back press and teardown mid-fade
 * start nothing.
 */
package jgsc.dianchi.activity;

import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import jgsc.dianchi.MainActivity;
import jgsc.dianchi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    @After
    public void resetChoreographer() {
        // The paused flag is static across tests, so it is cleared after each one.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void splashFadesForTwoSecondsThenOpensMainAndFinishes() {
        ShadowChoreographer.setPaused(true);
        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        Animation fade = ((ImageView) splash.findViewById(R.id.iv_splash)).getAnimation();
        assertEquals(2000, fade.getDuration());

        // 1900 gives 119 frames, or 1904 ms, still short of 2000; the next 300 gives 19 more
        // frames, ending at 2208 ms.
        idleFrames(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        idleFrames(300);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backBeforeTheFadeEndsOpensNothing() {
        ShadowChoreographer.setPaused(true);
        ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class).setup();
        idleFrames(1000);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Idling well past the fade's end shows that no start fires after destroy.
        idleFrames(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static void idleFrames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
