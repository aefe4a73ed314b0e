/*
 * Starts online log polling through ZenrotorService's own start method with the given loop time,
 * and stops it by stopping the service by its class through the given context.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.service.ZenrotorService;

public class OnlineLogUtils {

    public static void startPollingService(Context context, int loopTime) {
        LogUtils.e("OnlineService", "startPollingService");
        ZenrotorService.startOnLineLogService(context, loopTime);

    }


    public static void stopPollingService(Context context) {
        LogUtils.e("OnlineService", "stopPollingService");
        Intent intent = new Intent(context, ZenrotorService.class);
        context.stopService(intent);

    }

}
