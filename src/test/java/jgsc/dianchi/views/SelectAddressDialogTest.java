/*
 * Tests SelectAddressDialog's three wheels against its address data. show() builds a dialog on a
 * fresh activity with preset province, city and district ids. It records each listener call's five
 * arguments in picked and keeps the dialog in shown so the @After can dismiss it. Wheels are read
 * by their centred child and moved by a synthetic down, move and up drag measured in row heights.
 */
package jgsc.dianchi.views;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jgsc.dianchi.R;
import jgsc.dianchi.views.wheel.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressDialogTest {
    private final List<List<Object>> picked = new ArrayList<>();
    private final List<SelectAddressDialog> shown = new ArrayList<>();

    /** A dialog gives the shared database helper back when it closes. */
    @After
    public void closeDialogs() {
        for (SelectAddressDialog dialog : shown) {
            dialog.dismiss();
        }
    }

    private SelectAddressDialog show(int provinceId, int cityId, int areaId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAddressDialog dialog = new SelectAddressDialog(activity, R.style.ListDialog, provinceId, cityId, areaId, 0);
        dialog.setOnScrollListener((address, province, city, district, other) ->
                picked.add(Arrays.asList(address, province, city, district, other)));
        dialog.show(Gravity.BOTTOM);
        shown.add(dialog);
        return dialog;
    }

    private static String centre(SelectAddressDialog dialog, int wheel) {
        // The third child is taken as the centred row.
        return ((TextView) ((WheelView) dialog.findViewById(wheel)).getChildAt(2)).getText().toString();
    }

    /** Drags the wheel up by the given number of rows (down for a negative number). */
    private static void drag(SelectAddressDialog dialog, int wheelId, int rows) {
        WheelView wheel = dialog.findViewById(wheelId);
        // With a row height of 40, rows 1 drags from y 200 to 160, which is up one row; rows -1
        // drags to 240.
        int y = 200, to = y - rows * wheel.getChildAt(0).getLayoutParams().height;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void presetIdsHoldTheirRowsAndADragReloadsTheLowerWheelsForOk() {
        SelectAddressDialog dialog = show(3424, 3429, 3431);
        assertEquals("广东省", centre(dialog, R.id.wl_province));
        assertEquals("深圳市", centre(dialog, R.id.wl_city));
        assertEquals("南山区", centre(dialog, R.id.wl_district));

        // Dragging away and back lands on the same province but reloads the city and district
        // wheels to their first rows.
        drag(dialog, R.id.wl_province, -1);
        drag(dialog, R.id.wl_province, 1);
        assertEquals("广州市", centre(dialog, R.id.wl_city));
        assertEquals("天河区", centre(dialog, R.id.wl_district));
        // Moving the city by one row reloads the districts from their first row, so the district
        // shown is the new city's first one.
        drag(dialog, R.id.wl_city, 1);
        assertEquals("深圳市", centre(dialog, R.id.wl_city));
        assertEquals("福田区", centre(dialog, R.id.wl_district));

        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        // The callback gets the joined names, then the province, city and district ids, then 0.
        assertEquals(Arrays.asList("广东省深圳市福田区", 3424, 3429, 3430, 0), picked.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void provinceEqualToItsCityLeavesTheCityOut() {
        SelectAddressDialog dialog = show(0, 0, 0);
        // The province two rows on from the first has a city of the same name, which the joined
        // address gives only once.
        drag(dialog, R.id.wl_province, 2);
        assertEquals("上海市", centre(dialog, R.id.wl_city));
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Arrays.asList("上海市黄浦区", 3433, 3434, 3435, 0), picked.get(0));
    }

    @Test
    public void okBeforeAnyScrollHandsTheRowsShownAndCancelHandsNothing() {
        show(3437, 3438, 3440).findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Arrays.asList("浙江省杭州市上城区", 3437, 3438, 3440, 0), picked.remove(0));
        // Ids of 0 start each wheel at its first row.
        show(0, 0, 0).findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Arrays.asList("北京市东城区", 3420, 3419, 3421, 0), picked.get(0));

        SelectAddressDialog dialog = show(0, 0, 0);
        drag(dialog, R.id.wl_province, 1);
        // Neither the drag nor cancel calls the listener, so only the earlier OK's entry remains.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(1, picked.size());
        assertFalse(dialog.isShowing());
    }
}
