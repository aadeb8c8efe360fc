/*
 * Turns each battery-changed broadcast into a map of display strings: percent, status word,
 * voltage, temperature, health word and health number. It posts the map as a Message to handler1
 * of the MainActivity instance. The receiver keeps no state of its own. MainActivity.getInstance
 * must return a live activity whenever a broadcast arrives.
 */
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
        // Scale defaults to 100, so a broadcast that has no scale extra still divides.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        Map<String, String> map = new HashMap<>();
        // Integer division gives whole percents: level 57 of 100 gives 57, and level 50 of 200
        // gives 25.
        map.put("batteryN", String.valueOf(level * 100 / scale));
        map.put("batteryStatus", statusText(intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN)));
        // Voltage arrives in millivolts and temperature in tenths of a degree, so 4200 becomes
        // 4.2V and 315 becomes 31.5℃.
        map.put("batteryV", voltage / 1000f + "V");
        map.put("batteryTemp", temperature / 10f + "℃");
        putHealth(map, intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
        // Message.obtain takes a pooled message, and the map rides in obj.
        Message msg = Message.obtain();
        msg.obj = map;
        MainActivity.getInstance().handler1.sendMessage(msg);
    }

    /**
     * Any status not listed, unknown included, falls to the default word.
     */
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

    /** Puts the health as a word (batteryT) and as a number from 0 to 100 (HealthNumber). */
    private static void putHealth(Map<String, String> map, int health) {
        // Only good and dead have their own entries. Every other health, overheat for example,
        // gives the middle word and 50.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                map.put("batteryT", "良好");
                map.put("HealthNumber", "100");
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                map.put("batteryT", "损坏");
                map.put("HealthNumber", "0");
                break;
            default:
                map.put("batteryT", "一般");
                map.put("HealthNumber", "50");
        }
    }
}
