/*
 * Tests ChongDianFragment, reached by tapping the ll_store tab of a MainActivity started with a
 * given battery intent. The fragment redraws on ticks from its own thread, so assertStage polls in
 * real time and idles the main looper on each try to run what that thread posted. Stages 1 to 3
 * map to three progress bars and icons, and stage 0 means none is lit. The tip icon toggles a
 * popup and swaps its checked drawable.
 */
package jgsc.dianchi.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jgsc.dianchi.MainActivity;
import jgsc.dianchi.R;
import jgsc.dianchi.views.MyCircleBar;

import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static jgsc.dianchi.MainActivityTest.battery;
import static jgsc.dianchi.MainActivityTest.fragment;
import static jgsc.dianchi.MainActivityTest.start;
import static jgsc.dianchi.MainActivityTest.tap;
import static jgsc.dianchi.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChongDianFragmentTest {
    /**
     * The four arrays are parallel, indexed by stage minus one.
     */
    private static final int[] BARS = {R.id.progress_bar01, R.id.progress_bar02, R.id.progress_bar03};
    private static final int[] ICONS = {R.id.iv_01, R.id.iv_02, R.id.iv_03};
    private static final int[] NORMAL = {R.drawable.icon_charge_state_1, R.drawable.icon_charge_state_2,
            R.drawable.icon_charge_state_3};
    private static final int[] CHECKED = {R.drawable.icon_charge_state_1_checked,
            R.drawable.icon_charge_state_2_checked, R.drawable.icon_charge_state_3_checked};

    @Test
    public void eachTickLightsTheStageThatStatusAndLevelGive() throws Exception {
        assertEquals("50", text(open(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)), R.id.tv_dianchi_time));
        // Charging below 80 gives stage 1, charging at 80 gives stage 2, full status gives 3, and
        // discharging lights none.
        assertStage(open(battery(79, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)), 1);
        assertStage(open(battery(80, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)), 2);
        assertStage(open(battery(100, 100, BATTERY_STATUS_FULL, BATTERY_HEALTH_GOOD)), 3);
        ChongDianFragment charging = open(battery(60, 100, BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_GOOD));
        assertStage(charging, 0);

        // A later sticky broadcast reaches the live fragment, which moves to stage 1 on its next
        // tick.
        charging.getActivity().sendStickyBroadcast(battery(60, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD));
        assertStage(charging, 1);
    }

    @Test
    public void tipOpensThePopupWithTheCheckedIconAndAnyDismissRestoresIt() throws Exception {
        ChongDianFragment charging = open(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD));
        charging.iv_tip.performClick();
        assertTrue(charging.popupWindow.isShowing());
        assertEquals(R.drawable.icon_tip_checked, shadowOf(charging.iv_tip.getBackground()).getCreatedFromResId());
        charging.iv_tip.performClick();
        assertFalse(charging.popupWindow.isShowing());
        assertEquals(R.drawable.icon_tip_normal, shadowOf(charging.iv_tip.getBackground()).getCreatedFromResId());

        charging.iv_tip.performClick();
        // Dismissing the popup directly also restores the normal icon, not only a second tap.
        charging.popupWindow.dismiss();
        assertEquals(R.drawable.icon_tip_normal, shadowOf(charging.iv_tip.getBackground()).getCreatedFromResId());
    }

    private static ChongDianFragment open(Intent battery) throws Exception {
        MainActivity activity = start(battery).get();
        tap(activity, R.id.ll_store);
        return fragment(activity, ChongDianFragment.class);
    }

    /**
     * Waits up to 5 s for a tick (each fragment's thread posts one every 3 s) that lights the stage:
     * its bar animating and its icon checked, the others still and unchecked.
     */
    private static void assertStage(ChongDianFragment charging, int stage) throws InterruptedException {
        // 500 tries of 10 ms give the 5 s bound; sleeping, rather than advancing the looper clock,
        // lets the background thread run.
        for (int i = 0; i < 500 && !lit(charging, stage); i++) {
            Thread.sleep(10);
        }
        assertTrue("stage " + stage, lit(charging, stage));
    }

    private static boolean lit(ChongDianFragment charging, int stage) {
        // Runs the tasks the tick thread posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean lit = true;
        for (int i = 0; i < 3; i++) {
            MyCircleBar bar = charging.getView().findViewById(BARS[i]);
            ImageView icon = charging.getView().findViewById(ICONS[i]);
            // A bar whose animation start time is still Long.MIN_VALUE has not started. The bar
            // must have started exactly when i + 1 equals the stage, and the icon's source id must
            // match the same choice. For stage 0, every bar must be still and every icon normal.
            lit &= (i + 1 == stage) == (bar.anim.getStartTime() != Long.MIN_VALUE)
                    && (i + 1 == stage ? CHECKED[i] : NORMAL[i]) == shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        return lit;
    }
}
