/*
 * Shows a battery detail screen: temperature, status, voltage, a health number with its text, and
 * a ring that animates up to the health number. Data and views can arrive in either order, because
 * setData and initView both end in initData2, which fills the views only once both are present.
 * With setData first, the values wait in the fields until initView binds the views; every later
 * setData call redraws at once.
 */
package jgsc.dianchi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import jgsc.dianchi.R;
import jgsc.dianchi.app.BaseFragment;
import jgsc.dianchi.utils.StringUtils;
import jgsc.dianchi.views.MyCircleBar;

public class MineFragment extends BaseFragment {
    /**
     * Set to 100 steps in initView and updated with the parsed healthNumber, so a reading of "92"
     * becomes update(92, 3000).
     */
    private MyCircleBar progress;
    private String batteryTemp;
    private String batteryStatus;
    private String batteryV;
    private String batteryN;
    private String healthNumber;
    private TextView tv_temper;
    private String batteryT;
    private TextView tv_batterystatus;
    private TextView tv_health_status;
    private TextView tv_batteryV;
    private TextView tv_health_number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Stores the six readings and redraws at once if the views are already bound; before initView
     * the call only stores them.
     */
    public void setData(String batteryN, String batteryStatus, String batteryV, String batteryT,
                        String healthNumber, String batteryTemp) {
        this.batteryStatus = batteryStatus;
        this.batteryV = batteryV;
        this.batteryTemp = batteryTemp;
        this.batteryN = batteryN;
        this.batteryT = batteryT;
        this.healthNumber = healthNumber;
        initData2();
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.fragment_my);
        progress = getViewById(R.id.progress_bar);
        progress.setMaxstepnumber(100);
        progress.setColor(getResources().getColor(R.color.main_color));
        tv_temper = getViewById(R.id.tv_temper);
        tv_batterystatus = getViewById(R.id.tv_batterystatus);
        tv_batteryV = getViewById(R.id.tv_batteryV);
        tv_health_number = getViewById(R.id.tv_health_number);
        tv_health_status = getViewById(R.id.tv_health_status);
        initData2();
    }

    // Only fills the views once both the views and the data are available
    private void initData2() {
        // The other views and progress are bound in the same initView call as these three, so
        // checking only these is enough. healthNumber is null until setData brings a reading.
        if (tv_temper != null && tv_batterystatus != null && tv_batteryV != null && healthNumber != null){
            tv_temper.setText(batteryTemp);
            tv_batterystatus.setText(batteryStatus);
            tv_batteryV.setText(batteryV);
            tv_health_number.setText(healthNumber);
            // batteryT is shown in the health status view.
            tv_health_status.setText(batteryT);
            // healthNumber must be a numeric string; non-numeric text makes Integer.valueOf throw.
            progress.update(Integer.valueOf(healthNumber), 3000);
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
