/*
 * Checks that BaseFragment.getEmptyView builds a view whose image and text come from the drawable
 * id and message passed in, using the HomeFragment of a started MainActivity as the instance.
 */
package jgsc.dianchi.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jgsc.dianchi.R;
import jgsc.dianchi.fragment.HomeFragment;

import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static jgsc.dianchi.MainActivityTest.battery;
import static jgsc.dianchi.MainActivityTest.fragment;
import static jgsc.dianchi.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void emptyViewShowsTheImageAndTheMessage() throws Exception {
        BaseFragment home = fragment(start(battery(50, 100, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD)).get(),
                HomeFragment.class);
        View empty = home.getEmptyView(R.drawable.icon_tip_normal, "暂无数据");
        ImageView image = empty.findViewById(R.id.img_empty);
        // The drawable is set as the image's background, and the shadow reports which resource id
        // it was created from.
        assertEquals(R.drawable.icon_tip_normal, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
    }
}
