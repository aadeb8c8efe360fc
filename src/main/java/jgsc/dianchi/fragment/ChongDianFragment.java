/*
 * Shows a charging screen: a battery percentage taken from batteryN, three ring progress bars with
 * matching stage icons, and a tip popup toggled by iv_tip. setData only stores the six strings;
 * initView reads batteryN once and then starts a background thread. Every 3 seconds that thread
 * turns batteryStatus into message 1, 2 or 3 for handler, which animates one ring and checks one
 * icon. setData must come before initView for the percentage to show, while later setData calls
 * only change what the next tick picks. onDestroy stops the thread and drops queued messages.
 */
package jgsc.dianchi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jgsc.dianchi.R;
import jgsc.dianchi.app.BaseFragment;
import jgsc.dianchi.utils.StringUtils;
import jgsc.dianchi.views.BattaryView;
import jgsc.dianchi.views.MyCircleBar2;

public class ChongDianFragment extends BaseFragment {

    /**
     * Starts as "0" so initView and the handler can parse it with Integer.valueOf before setData
     * brings a reading; it must stay a whole-number string or parsing throws.
     */
    private String batteryN = "0";
    private MyCircleBar2 progress;
    private MyCircleBar2 progress2;
    private MyCircleBar2 progress3;
    private String batteryTemp;
    /**
     * Empty by default, which matches neither status text, so until setData sets it the thread
     * sends message 3 and all stages stay unchecked.
     */
    private String batteryStatus = "";
    private String batteryV;
    private String healthNumber;
    private String batteryT;
    private TextView tv_temper;
    private ImageView iv_01;
    private ImageView iv_02;
    private ImageView iv_03;
    ImageView iv_tip;
    PopupWindow popupWindow;
    private TextView tv_batterystatus;
    private TextView tv_batteryV;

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
     * Only stores the values; nothing is redrawn here. batteryN is read once by initView and again
     * by every stage message, and batteryStatus by each loop pass of the thread.
     */
    public void setData(String batteryN, String batteryStatus, String batteryV, String batteryT,
                        String healthNumber, String batteryTemp) {
        this.batteryStatus = batteryStatus;
        this.batteryV = batteryV;
        this.batteryTemp = batteryTemp;
        this.batteryN = batteryN;
        this.batteryT = batteryT;
        this.healthNumber = healthNumber;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chongdian);
        progress = getViewById(R.id.progress_bar01);
        progress2 = getViewById(R.id.progress_bar02);
        progress3 = getViewById(R.id.progress_bar03);

        // Each ring counts up to 100, and every handler update targets 100, so a stage's ring is
        // always driven to its full count.
        progress.setMaxstepnumber(100);
        progress2.setMaxstepnumber(100);
        progress3.setMaxstepnumber(100);
        progress.setColor(getResources().getColor(R.color.main_color));
        progress2.setColor(getResources().getColor(R.color.main_color));
        progress3.setColor(getResources().getColor(R.color.main_color));
        iv_01 = getViewById(R.id.iv_01);
        iv_02 = getViewById(R.id.iv_02);
        iv_03 = getViewById(R.id.iv_03);
        TextView tv_dianchi_time = getViewById(R.id.tv_dianchi_time);
        BattaryView battaryview = getViewById(R.id.battaryview);
        // Parsed once here; later setData calls do not update the battery view or this text.
        battaryview.setBattaryPercent(Integer.valueOf(batteryN));
        tv_dianchi_time.setText(batteryN);

        iv_tip = getViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built further down in this same initView, before any click can
                // arrive, so it is set by the time this runs.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The checked icon is put back to normal by the dismiss listener, which covers
                    // both this toggle and a touch outside the popup.
                    iv_tip.setBackgroundResource(R.drawable.icon_tip_checked);
                    popupWindow.showAsDropDown(iv_tip, 20, 0);
                }
            }
        });
        TextView textView = new TextView(getActivity());
        textView.setPadding(30, 30, 20, 20);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText("充电状态\n" +
                "快速充电\n" +
                "当手机电量低于80%时,为提高充电效率,电池医生会在安全允许范围内以最快的速度为手机充电。\n" +
                "循环充电\n" +
                "当手机电量即将充满,电压已达到峰值,电池医生会智能减小电流直到充满为止。\n" +
                "涡流充电\n" +
                "当手机电充满后，电池医生仍以较小的电流来为电池充电,确保能让电子保持流动,延长电池使用寿命。\n");
        // Size is in pixels, 600 wide and 860 high; the show call places it 20 pixels right of
        // iv_tip's left edge.
        popupWindow = new PopupWindow(textView, 600, 860);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaaa));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_tip.setBackgroundResource(R.drawable.icon_tip_normal);
            }
        });
        start();
    }

    private Thread thread;

    // Re-posts the charging stage every 3 seconds based on the battery status text, until onDestroy
    // interrupts it
    private void start() {
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Stops by either route: this flag check when interrupted between passes, or the
                // return in the catch when interrupted during sleep.
                while (!isInterrupted()) {
                    if (batteryStatus.equals("充电状态")) {
                        handler.sendEmptyMessage(1);
                    } else if (batteryStatus.equals("充满电")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Sleep clears the interrupt flag when it throws, so without this return
                        // the loop would keep running after onDestroy.
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case animates at most one ring to 100 over 2000 ms, cancels the other rings'
            // animations and checks only the matching icon.
            switch (msg.what) {
                case 1:
                    // Splits charging at 80 percent: with batteryN "75" the first ring fills and
                    // icon 1 is checked; with "85" the second ring fills and icon 2 is checked.
                    if (Integer.valueOf(batteryN) >= 80) {
                        progress2.update(100, 2000);
                        progress.anim.cancel();
                        progress3.anim.cancel();
                        iv_01.setImageResource(R.drawable.icon_charge_state_1);
                        iv_02.setImageResource(R.drawable.icon_charge_state_2_checked);
                        iv_03.setImageResource(R.drawable.icon_charge_state_3);
                    } else {
                        progress.update(100, 2000);
                        progress2.anim.cancel();
                        progress3.anim.cancel();
                        iv_01.setImageResource(R.drawable.icon_charge_state_1_checked);
                        iv_02.setImageResource(R.drawable.icon_charge_state_2);
                        iv_03.setImageResource(R.drawable.icon_charge_state_3);
                    }
                    break;
                case 2:
                    progress3.update(100, 2000);
                    progress.anim.cancel();
                    progress2.anim.cancel();
                    iv_01.setImageResource(R.drawable.icon_charge_state_1);
                    iv_02.setImageResource(R.drawable.icon_charge_state_2);
                    iv_03.setImageResource(R.drawable.icon_charge_state_3_checked);
                    break;
                // Neither charging nor full: all rings stop and no icon is checked.
                case 3:
                    progress.anim.cancel();
                    progress2.anim.cancel();
                    progress3.anim.cancel();
                    iv_01.setImageResource(R.drawable.icon_charge_state_1);
                    iv_02.setImageResource(R.drawable.icon_charge_state_2);
                    iv_03.setImageResource(R.drawable.icon_charge_state_3);
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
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
        if (thread != null) {
            thread.interrupt();
        }
        // Drops stage messages already queued so none reaches handleMessage after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
