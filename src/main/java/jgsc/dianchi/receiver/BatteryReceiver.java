package jgsc.dianchi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jgsc.dianchi.MainActivity;

/**
 * Turns ACTION_BATTERY_CHANGED into the String map that MainActivity.getmessage reads and hands it
 * to MainActivity's handler1.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        Map<String, String> map = new HashMap<>();
        map.put("batteryN", String.valueOf(level * 100 / scale));
        map.put("batteryStatus", statusText(intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN)));
        map.put("batteryV", voltage / 1000f + "V");
        map.put("batteryTemp", temperature / 10f + "℃");
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        map.put("batteryT", healthText(health));
        map.put("HealthNumber", String.valueOf(healthNumber(health)));
        Message msg = Message.obtain();
        msg.obj = map;
        MainActivity.getInstance().handler1.sendMessage(msg);
    }

    private static String statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "充电状态";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "充满电";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "放电";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "未充电";
            default:
                return "未知";
        }
    }

    private static String healthText(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "良好";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "损坏";
            default:
                return "一般";
        }
    }

    private static int healthNumber(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return 100;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return 0;
            default:
                return 50;
        }
    }
}
