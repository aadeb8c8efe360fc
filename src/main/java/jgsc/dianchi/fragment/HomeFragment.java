/*
 * Shows the device's manufacturer and model, plus a text that is replaced from StoreInfoEvent
 * posts on the EventBus default bus. The fragment subscribes in onCreate and unsubscribes in
 * onDestroy, so Info receives events only between those two calls, and they are delivered on the
 * main thread.
 */
package jgsc.dianchi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import jgsc.dianchi.R;
import jgsc.dianchi.app.BaseFragment;
import jgsc.dianchi.model.StoreInfoEvent;
import jgsc.dianchi.utils.EquipmentUtil;
import jgsc.dianchi.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private TextView tv_dianchi_time;
    private SmartRefreshLayout mRefreshLayout;
    int page = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only an event with status 1000 changes the text, and then it shows the event's id; a null
     * event or any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Info(StoreInfoEvent storeInfoEvent) {
        if (storeInfoEvent != null && storeInfoEvent.getStatus() == 1000) {
            tv_dianchi_time.setText(storeInfoEvent.getId());
        }

    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home2);
        tv_dianchi_time = getViewById(R.id.tv_dianchi_time);
        TextView tv_device = getViewById(R.id.tv_device);
        // Manufacturer and model are joined with no separator between them.
        tv_device.setText(EquipmentUtil.getDeviceManufacturer() + EquipmentUtil.getSystemModel());
        // The click goes to this fragment's onClick, which first drops rapid repeat taps.
        getViewById(R.id.rl_jiasu).setOnClickListener(this);
    }



    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps return here before any id dispatch.
        if (StringUtils.isFastClick())
            return;
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
