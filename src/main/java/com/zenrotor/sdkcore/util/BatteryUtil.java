/*
 * Reports whether the device is on power from the sticky battery broadcast. A single eager
 * instance holds no state.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 充电状态
 */
public class BatteryUtil {
    private static final BatteryUtil instance = new BatteryUtil();

    public static BatteryUtil getInstance() {
        return instance;
    }

    private BatteryUtil() {
    }

    /**
     * @return true 正在充电（或已充满仍接着电源）
     */
    public boolean getChargeState(Context context) {
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so there is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        // A missing extra reads -1, which matches neither status, so the result is false.
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
