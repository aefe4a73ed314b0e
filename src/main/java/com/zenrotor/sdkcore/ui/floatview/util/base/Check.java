/*
 * Both overloads end in a single warning log under the tag Check; the one-argument form uses a
 * fixed message.
 */
package com.zenrotor.sdkcore.ui.floatview.util.base;

import android.util.Log;

/**
 * 调试断言：条件不成立时只打日志（带调用栈），从不抛异常
 */
public class Check {
    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, "check failed");
    }

    public static void d(boolean condition, String message) {
        if (!condition) {
            // The new Throwable records the current stack, so the log shows where the check
            // failed; nothing is thrown.
            Log.w(TAG, message, new Throwable());
        }
    }
}
