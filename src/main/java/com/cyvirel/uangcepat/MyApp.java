package com.cyvirel.uangcepat;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.util.DeviceUtils;

/**
 * The app's build values, filled by MainApplication when the app starts.
 */
public class MyApp {

    public static String channel;
    public static int versionCode;
    public static String versionName;

    /**
     * The device's IMEI, or "" where the system refuses it.
     */
    public static String getDeviceId() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) DeviceUtils.application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }
}
