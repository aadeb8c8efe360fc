/*
 * Hosts three bottom-tab fragments in one container and relays battery readings to them. Selecting
 * a tab hides every fragment, then shows the chosen one, creating and adding it on first use, all
 * in a single transaction. A receiver for battery-change broadcasts is registered in onCreate and
 * unregistered in onDestroy. Messages posted to handler1 carry a map of battery strings to
 * getmessage. That method caches the values, posts an EventBus event and pushes the values into
 * whichever of the charge and mine fragments exist. The back key exits only on a second press
 * within two seconds.
 */
package jgsc.dianchi;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Map;

import jgsc.dianchi.fragment.ChongDianFragment;
import jgsc.dianchi.fragment.HomeFragment;
import jgsc.dianchi.fragment.MineFragment;
import jgsc.dianchi.model.StoreInfoEvent;
import jgsc.dianchi.receiver.BatteryReceiver;
import jgsc.dianchi.utils.StringUtils;
import jgsc.dianchi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Set in onCreate, so it is null until the first activity is created and afterwards holds the
     * most recently created one.
     */
    public static MainActivity mainActivity = null;
    private FragmentManager mFragmentManager;
    private FrameLayout mContainer;
    //底部导航的父布局
    private LinearLayout ll_home, ll_store, ll_mine;
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private ChongDianFragment mChongDianFragment;
    /**
     * Starts at 0, so the first back press always gives a gap larger than 2000 ms and shows the
     * toast instead of exiting.
     */
    private long exitTime;
    public Handler handler2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mainActivity = this;
        initView();
        regReceiver();
    }


    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Latest battery values, null until the first message arrives; setSelectFragment passes them
     * on as they are, so a tab opened before any reading receives nulls.
     */
    private String batteryN, batteryStatus, batteryV, batteryTemp, batteryT, healthNumber;

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates it, which here is the activity's main thread, so getmessage runs on the UI thread
     * and may touch fragments.
     */
    public Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getmessage(msg);
        }
    };


    Thread thread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regReceiver in onCreate; unregistering a receiver that was never registered
        // throws, so the two must stay in step.
        unregisterReceiver(receiver);
    }

    BatteryReceiver receiver;

    private void regReceiver(){
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver right away, not only on the next change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        this.registerReceiver(receiver,filter);
    }


    private void getmessage(Message message) {
        // message.obj must be a Map whose values are Strings; any other object fails the cast, and
        // a missing key leaves that field null. The health entry is read under "HealthNumber",
        // with a capital H.
        Map map = (Map) message.obj;
        batteryN = (String) map.get("batteryN");
        batteryStatus = (String) map.get("batteryStatus");
        batteryV = (String) map.get("batteryV");
        batteryTemp = (String) map.get("batteryTemp");
        batteryT = (String) map.get("batteryT");
        healthNumber = (String) map.get("HealthNumber");
        Log.e("URL", "" + batteryStatus);
        Log.e("URL", "" + batteryTemp);
        Log.e("URL", "" + batteryV);
        Log.e("URL", "" + batteryN);
        Log.e("URL", "" + batteryT);
        Log.e("URL", "" + healthNumber);
        // Subscribers receive code 1000 together with the batteryN string on every message, even
        // when neither fragment exists yet.
        EventBus.getDefault().post(new StoreInfoEvent(1000, batteryN));
        // A fragment exists only after its tab has been selected once, so these checks skip tabs
        // the user never opened.
        if (mChongDianFragment != null) {
            mChongDianFragment.setData(batteryN, batteryStatus, batteryV, batteryT, healthNumber,batteryTemp);
        }
        if (mMineFragment != null) {
            mMineFragment.setData(batteryN, batteryStatus, batteryV, batteryT, healthNumber,batteryTemp);
        }
    }


    private void initView() {
        mFragmentManager = getSupportFragmentManager();

        mContainer = findViewById(R.id.container);

        ll_home = findViewById(R.id.ll_home);
        ll_store = findViewById(R.id.ll_store);
        ll_mine = findViewById(R.id.ll_mine);


        ll_home.setOnClickListener(this);
        ll_store.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
        // Opens on the home tab; all fragment fields are still null here, so hideFragments has
        // nothing to hide.
        setSelectFragment(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 switches back to the home tab; other results are ignored.
        if (requestCode == 1) {
            setSelectFragment(0);
        }
    }

    /**
     * 选择底部导航按钮事件
     *
     * @param position
     */
    private void setSelectFragment(int position) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        //首先将所有的fragment都隐藏了
        hideFragments(fragmentTransaction);
        switch (position) {
            //当是第1个tab时
            case 0:
                //如果不为空，就直接将它显示出来
                if (mHomeFragment != null) {
                    // Reusing the instance keeps its state and avoids adding a second copy of the
                    // same tab to the container.
                    fragmentTransaction.show(mHomeFragment);
                    //如果为空，就new一个，再将它add进来
                } else {
                    //home界面
                    mHomeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.container, mHomeFragment);
                }
                tabSelected(ll_home);
                break;
            case 1:
                if (mChongDianFragment != null) {
                    fragmentTransaction.show(mChongDianFragment);
                } else {
                    mChongDianFragment = new ChongDianFragment();
                    fragmentTransaction.add(R.id.container, mChongDianFragment);
                }
                // Pushes the cached readings on every selection, so the tab shows the latest
                // values even if messages arrived while it was hidden or before it was created.
                mChongDianFragment.setData(batteryN, batteryStatus, batteryV, batteryT, healthNumber,batteryTemp);
                tabSelected(ll_store);
                break;
            case 2:
                if (mMineFragment != null) {
                    fragmentTransaction.show(mMineFragment);
                } else {
                    //mine界面
                    mMineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.container, mMineFragment);
                }
                mMineFragment.setData(batteryN, batteryStatus, batteryV, batteryT, healthNumber,batteryTemp);
                tabSelected(ll_mine);
                break;
        }
        // Unlike commit, this does not throw when called after the activity state is saved (for
        // example from onActivityResult), but the change may then be lost if the activity is
        // recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
        if (mChongDianFragment != null) {
            transaction.hide(mChongDianFragment);
        }
    }


    private void tabSelected(LinearLayout ll_bar) {
        //首先将所有的bar取消选中
        ll_home.setSelected(false);
        ll_store.setSelected(false);
        ll_mine.setSelected(false);

        ll_bar.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as too quick are dropped before any tab switch.
        if (StringUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_home:
                setSelectFragment(0);
                break;
            case R.id.ll_store:
                setSelectFragment(1);
                break;
            case R.id.ll_mine:
                setSelectFragment(2);
                break;
        }

    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }


    /**
     * 双击退出程序
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: exitTime 0, press at 10000 ms gives 10000 > 2000, so the toast shows and
            // exitTime becomes 10000; a press at 11500 gives 1500, which is not greater than 2000,
            // so the app exits. A gap of exactly 2000 also exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showLongToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                android.os.Process.killProcess(android.os.Process.myTid());
                android.os.Process.killProcess(android.os.Process.myUid());
                System.exit(0);
            }
            // The back press is consumed in both branches, so the default handling, which would
            // finish the activity, never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
