/*
 * Robolectric tests of the main screen: tab switching, battery broadcasts reaching the home and
 * mine tabs through BatteryReceiver, recreation, and the back key. Each test starts the activity
 * through start, which resets StringUtils' click clock and sends a sticky battery intent before
 * setup. Tabs are changed with tap, which waits past the 500 ms fast-click guard. Only the first
 * test clicks directly, to show a second quick click being dropped. Fragments are found by class
 * among the support fragment manager's fragments, and their text views are read by id.
 */
package jgsc.dianchi;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jgsc.dianchi.fragment.ChongDianFragment;
import jgsc.dianchi.fragment.HomeFragment;
import jgsc.dianchi.fragment.MineFragment;
import jgsc.dianchi.receiver.BatteryReceiver;
import jgsc.dianchi.utils.StringUtils;

import static android.os.BatteryManager.BATTERY_HEALTH_DEAD;
import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static android.os.BatteryManager.BATTERY_HEALTH_OVERHEAT;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static android.os.BatteryManager.BATTERY_STATUS_NOT_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Static state that outlives a test, the click clock and live threads, is reset or filtered
 * explicitly by the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tab views that assertShown walks, requiring exactly the shown tab's view to be selected.
     */
    private static final int[] TABS = {R.id.ll_home, R.id.ll_store, R.id.ll_mine};

    /**
     * Voltage 4200 and temperature 315 are fixed, and the receiver shows them as 4.2V and 31.5℃.
     */
    public static Intent battery(int level, int scale, int status, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
    }

    /**
     * Sends the battery's sticky broadcast, as the device would, then starts the main screen. The
     * clock starts anew with each test but StringUtils' last click stays, so that is reset first.
     */
    public static ActivityController<MainActivity> start(Intent battery) throws ReflectiveOperationException {
        Field lastClickTime = StringUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // The field is static, so the target object passed is null.
        lastClickTime.setLong(null, 0);
        // Sticky, so a receiver registered during setup gets this intent as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs messages posted during setup, including any the broadcast caused, so the fragments
        // hold battery values on return.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps a view after a pause long enough for StringUtils.isFastClick to let it through. */
    public static void tap(MainActivity activity, int id) {
        // Advancing the paused clock by one second puts this tap more than 500 ms after the last
        // one let through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Runs the fragment transaction and any posts the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Failing here, instead of returning null, makes a missing fragment fail at the lookup.
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(Fragment fragment, int id) {
        // getView is null until the fragment's view exists, so call this only for a fragment that
        // has been shown.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsOnlyItsFragmentMadeOnceAndAFastSecondTapIsDropped() throws Exception {
        MainActivity activity = start(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)).get();
        assertShown(activity, HomeFragment.class, R.id.ll_home);
        Fragment home = fragment(activity, HomeFragment.class);

        // After one idle second the store click passes. The mine click comes at the same clock
        // time and is dropped by isFastClick, so store stays shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_store).performClick();
        activity.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, ChongDianFragment.class, R.id.ll_store);

        tap(activity, R.id.ll_mine);
        assertShown(activity, MineFragment.class, R.id.ll_mine);
        tap(activity, R.id.ll_home);
        assertShown(activity, HomeFragment.class, R.id.ll_home);
        // Going back to home reuses the same fragment object instead of making a new one.
        assertSame(home, fragment(activity, HomeFragment.class));
        tap(activity, R.id.ll_store);
        // Three tabs visited gives exactly three fragments, because each tab's fragment is added
        // once and after that only hidden or shown.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());

        // A RESULT_OK answer to a request with code 1 brings the home tab back, even though store
        // was showing.
        Intent request = new Intent(activity, MainActivity.class);
        activity.startActivityForResult(request, 1);
        shadowOf(activity).receiveResult(request, MainActivity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, HomeFragment.class, R.id.ll_home);
    }

    /**
     * Counts fragments that are not hidden. Exactly one may be shown, of the expected type, and
     * only the matching tab view may be selected.
     */
    private static void assertShown(MainActivity activity, Class<?> type, int tab) {
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown++;
                assertTrue(type.isInstance(fragment));
            }
        }
        assertEquals(1, shown);
        for (int id : TABS) {
            // Each other tab must be unselected, so a selection left over from before fails too.
            assertEquals(id == tab, activity.findViewById(id).isSelected());
        }
    }

    @Test
    public void batteryBroadcastsFeedTheHomeTabAndTheOtherTabs() throws Exception {
        // Level 57 of scale 100, so the home percent reads 57.
        ActivityController<MainActivity> controller =
                start(battery(57, 100, BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_GOOD));
        MainActivity activity = controller.get();
        HomeFragment home = fragment(activity, HomeFragment.class);
        assertEquals("57", text(home, R.id.tv_dianchi_time));
        // The device line is maker then model, with nothing between them.
        assertEquals(Build.MANUFACTURER + Build.MODEL, text(home, R.id.tv_device));
        tap(activity, R.id.ll_mine);
        MineFragment mine = fragment(activity, MineFragment.class);
        assertEquals("放电", text(mine, R.id.tv_batterystatus));

        // A second broadcast while running reaches both fragments, including home, which is hidden
        // at this point.
        activity.sendStickyBroadcast(battery(64, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_DEAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("64", text(home, R.id.tv_dianchi_time));
        assertEquals("充电状态", text(mine, R.id.tv_batterystatus));
        // Dead health gives health number 0.
        assertEquals("0", text(mine, R.id.tv_health_number));

        // After destroy, no BatteryReceiver may still be registered with the application.
        controller.destroy();
        for (Object registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Each registered entry is a ShadowApplication.Wrapper, whose broadcastReceiver field
            // is the receiver itself.
            assertFalse(((org.robolectric.shadows.ShadowApplication.Wrapper) registered).broadcastReceiver
                    instanceof BatteryReceiver);
        }
    }

    @Test
    public void receiverTurnsEachBroadcastIntoTheValuesTheTabsShow() throws Exception {
        MainActivity activity = start(battery(50, 100, BATTERY_STATUS_FULL, BATTERY_HEALTH_GOOD)).get();
        tap(activity, R.id.ll_mine);
        HomeFragment home = fragment(activity, HomeFragment.class);
        MineFragment mine = fragment(activity, MineFragment.class);
        assertEquals("充满电", text(mine, R.id.tv_batterystatus));
        assertEquals("100", text(mine, R.id.tv_health_number));
        assertEquals("4.2V", text(mine, R.id.tv_batteryV));
        assertEquals("31.5℃", text(mine, R.id.tv_temper));

        // Each round sends scale 200 and overheat health. Level 50 of 200 gives 25 percent, and
        // overheat, being neither good nor dead, gives health 50.
        int[] statuses = {BATTERY_STATUS_CHARGING, BATTERY_STATUS_DISCHARGING, BATTERY_STATUS_NOT_CHARGING,
                BATTERY_STATUS_UNKNOWN};
        String[] words = {"充电状态", "放电", "未充电", "未知"};
        // Status words are checked by index against the receiver's mapping, where unknown falls to
        // the default word.
        for (int i = 0; i < statuses.length; i++) {
            activity.sendStickyBroadcast(battery(50, 200, statuses[i], BATTERY_HEALTH_OVERHEAT));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(words[i], text(mine, R.id.tv_batterystatus));
            assertEquals("25", text(home, R.id.tv_dianchi_time));
            assertEquals("50", text(mine, R.id.tv_health_number));
        }
    }

    /**
     * The system remakes the screen, as on rotation: the tabs come back without data, and each
     * charging tab's 3 s thread ends with its fragment.
     */
    @Test
    public void recreatedScreenRestoresTheTabsAndEndsTheOldChargingThread() throws Exception {
        // Charging-tab threads still alive from earlier tests in the same JVM are set aside, so
        // only this test's threads are compared.
        Set<Thread> earlier = chargingThreads();
        ActivityController<MainActivity> controller =
                start(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD));
        // Visiting the charging tab makes its fragment. The test then leaves it by showing mine.
        tap(controller.get(), R.id.ll_store);
        tap(controller.get(), R.id.ll_mine);
        // old now holds only the threads started under the first activity. earlier is widened so
        // the next difference holds only threads started after recreation.
        Set<Thread> old = chargingThreads();
        old.removeAll(earlier);
        earlier.addAll(old);

        // recreate destroys the activity and builds a new one from its saved state, as on
        // rotation.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Thread> restored = chargingThreads();
        restored.removeAll(earlier);
        // Short pause before the checks, so the new thread has run for a moment when isAlive is
        // asked.
        Thread.sleep(100);
        // Exactly one new charging thread is expected: the restored charging fragment's.
        assertEquals(1, restored.size());
        assertTrue(restored.iterator().next().isAlive());
        for (Thread thread : old) {
            // Each old thread gets at most one second to end, so it must stop when its fragment
            // goes, well before a 3 s cycle would finish.
            thread.join(1000);
            assertFalse(thread.isAlive());
        }
    }

    private static Set<Thread> chargingThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Nested and anonymous classes of ChongDianFragment have binary names that begin with
            // its name and a dollar sign, so their threads are found by that prefix.
            if (thread.getClass().getName().startsWith(ChongDianFragment.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void firstBackShowsTheToastAndKeepsTheAppRunning() throws Exception {
        MainActivity activity = start(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)).get();
        // A single back key-down, with no up event, is enough for the first press to show the
        // toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only warns, so the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}
