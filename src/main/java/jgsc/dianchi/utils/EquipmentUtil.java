/*
 * Returns the device maker and model straight from android.os.Build, with no caching or
 * formatting.
 */
package jgsc.dianchi.utils;

import android.os.Build;

public class EquipmentUtil {

    /**
     * 设备厂商
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
