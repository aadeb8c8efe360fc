/*
 * Tests MineFragment's battery texts and its health ring. The first battery intent arrives before
 * the fragment's view exists and later ones arrive after, so both orders must fill the views.
 * assertRing draws the bar into a bitmap once its animation ends and samples one pixel on each
 * side of the centre to see how far the ring is filled.
 */
package jgsc.dianchi.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import jgsc.dianchi.MainActivity;
import jgsc.dianchi.R;

import static android.os.BatteryManager.BATTERY_HEALTH_DEAD;
import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static android.os.BatteryManager.BATTERY_HEALTH_OVERHEAT;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static jgsc.dianchi.MainActivityTest.battery;
import static jgsc.dianchi.MainActivityTest.fragment;
import static jgsc.dianchi.MainActivityTest.start;
import static jgsc.dianchi.MainActivityTest.tap;
import static jgsc.dianchi.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make draw() write real pixels that getPixel can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest {
    private static final int GREY = 0xFFCCCCCC, MAIN = 0xFF4CAF50;

    @Test
    public void textsAndHealthBarAreFilledWhetherTheDataOrTheViewComesFirst() throws Exception {
        MainActivity activity = start(battery(40, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_OVERHEAT)).get();
        tap(activity, R.id.ll_mine);
        MineFragment mine = fragment(activity, MineFragment.class);
        assertEquals("31.5℃", text(mine, R.id.tv_temper));
        assertEquals("充电状态", text(mine, R.id.tv_batterystatus));
        assertEquals("4.2V", text(mine, R.id.tv_batteryV));
        // Overheat health gives 50 and 一般, which colours the right sample but leaves the left one
        // grey.
        assertEquals("50", text(mine, R.id.tv_health_number));
        assertEquals("一般", text(mine, R.id.tv_health_status));
        assertRing(mine, MAIN, GREY);

        activity.sendStickyBroadcast(battery(100, 100, BATTERY_STATUS_FULL, BATTERY_HEALTH_GOOD));
        assertRing(mine, MAIN, MAIN);
        assertEquals("充满电", text(mine, R.id.tv_batterystatus));
        assertEquals("100", text(mine, R.id.tv_health_number));
        assertEquals("良好", text(mine, R.id.tv_health_status));

        // Dead health leaves both sample points grey.
        activity.sendStickyBroadcast(battery(100, 100, BATTERY_STATUS_FULL, BATTERY_HEALTH_DEAD));
        assertRing(mine, GREY, GREY);
    }

    /** Lets the bar's animation end, then reads the ring's colour at its right and left sides. */
    private static void assertRing(MineFragment mine, int right, int left) {
        // 3500 ms of simulated time lets the bar's animation reach its end value before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        View bar = mine.getView().findViewById(R.id.progress_bar);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Sample points sit four fifths of the radius from the centre on the middle row: for a 200
        // by 200 bar the radius is 100, so they fall at x 180 and x 20 at y 100.
        int radius = Math.min(bar.getWidth(), bar.getHeight()) / 2, y = bar.getHeight() / 2;
        // Comparing hex strings makes a failure print readable colours.
        assertEquals(Integer.toHexString(right), Integer.toHexString(bitmap.getPixel(bar.getWidth() / 2 + radius * 4 / 5, y)));
        assertEquals(Integer.toHexString(left), Integer.toHexString(bitmap.getPixel(bar.getWidth() / 2 - radius * 4 / 5, y)));
    }
}
