/*
 * Static facade that the host app calls into. Each public method forwards its arguments unchanged
 * to the SDK manager singleton and returns nothing, so all state and behaviour live in that
 * manager.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.content.Context;

import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkjar.util.NotProguard;

/**
 * PACKAGE_NAME is a compile-time constant copied from BuildConfig, not a value read from the
 * running context.
 */
public class SdkCoreApi {

    //包名
    public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    private static AttachViewController attachViewController;

    /**
     * allowClose is passed straight through, and the manager uses it when it shows the login
     * screen.
     */
    @NotProguard
    public static void showLogin(Context context, boolean allowClose) {
        ZenroTorManager.getInstance().showLogin(context, allowClose);
    }

    @NotProguard
    public static void init(Context context, Class<?> hostApiClass) {
        ZenroTorManager.getInstance().init(context, hostApiClass);
    }

    @NotProguard
    public static void showFloatView() {
        ZenroTorManager.getInstance().showFloatView();
    }

    @NotProguard
    public static void removeFloatView() {
        ZenroTorManager.getInstance().removeFloatView();
    }

    @NotProguard
    public static void openUcenter() {
        ZenroTorManager.getInstance().openUcenter();
    }

    @NotProguard
    public static void logout() {
        ZenroTorManager.getInstance().logout();
    }

    @NotProguard
    public static void switchAccount() {
        ZenroTorManager.getInstance().switchAccount();
    }

    @NotProguard
    public static void setFloatInitXY(int x, int y) {
        ZenroTorManager.getInstance().setFloatInitXY(x, y);
    }

    @NotProguard
    public static void exitGame() {
        ZenroTorManager.getInstance().exitGame();
    }

    @NotProguard
    public static void recycle() {
        ZenroTorManager.getInstance().recycle();
    }

    /**
     * data stays an opaque string here, and the activity and the string reach the manager exactly
     * as given.
     */
    @NotProguard
    public static void showPay(Activity act, String data) {
        ZenroTorManager.getInstance().showPay(act, data);
    }

    @NotProguard
    public static void setRole(String data) {
        ZenroTorManager.getInstance().setRole(data);
    }
}
