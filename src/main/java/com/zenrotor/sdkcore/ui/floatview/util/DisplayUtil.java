package com.zenrotor.sdkcore.ui.floatview.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 屏幕尺寸 (all in px, for the current orientation)
 */
public class DisplayUtil {

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of a dialog: 360dp, or the short side of the screen when that is smaller.
     */
    public static int getDialogWidth() {
        return Math.min(SizeUtils.dp2px(360), Math.min(getScreenWidth(), getScreenHeight()));
    }

    /**
     * Width of a message dialog: 280dp, or the short side of the screen when that is smaller.
     */
    public static int getMessageDialogWidth() {
        return Math.min(SizeUtils.dp2px(280), Math.min(getScreenWidth(), getScreenHeight()));
    }

    /**
     * True while the screen is off or the lock screen is up.
     */
    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        return keyguardManager.isKeyguardLocked() || !powerManager.isInteractive();
    }

    /**
     * Width of the activity's window; the screen width when there is no activity or it is not
     * laid out yet.
     */
    public static int getWindowWidth(Activity activity) {
        int width = activity == null ? 0 : activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : getScreenWidth();
    }

    public static int getWindowHeight(Activity activity) {
        int height = activity == null ? 0 : activity.getWindow().getDecorView().getHeight();
        return height > 0 ? height : getScreenHeight();
    }
}
