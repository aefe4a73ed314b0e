/*
 * Two static checks on the running app, both through the Utils and ActivityUtils helpers: whether
 * the keyguard is locked, and which activity of this app is on top.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 应用状态查询
 */
public class HuoApplicationHelper {

    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        // No keyguard service counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 本应用栈顶 Activity 的类名，没有时返回 ""
     */
    public static String getTopComponentClassName() {
        Activity top = ActivityUtils.getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }
}
