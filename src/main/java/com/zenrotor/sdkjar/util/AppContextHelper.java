/*
 * Fetches the sensor and window managers from the application context, so callers need no
 * activity. Each call looks the service up again.
 */
package com.zenrotor.sdkjar.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

/**
 * Application 级系统服务。
 */
public class AppContextHelper {

    public static SensorManager sensorManager() {
        return (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
    }

    public static WindowManager windowManager() {
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }
}
