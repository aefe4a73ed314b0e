package com.zenrotor.sdkcore;

import android.app.Activity;
import android.content.Context;

import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkjar.util.NotProguard;

public class SdkCoreApi {

    //包名
    public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    private static AttachViewController attachViewController;

    @NotProguard
    public static void showLogin(Context context, boolean isLandscape) {
        ZenroTorManager.getInstance().showLogin(context, isLandscape);
    }

    @NotProguard
    public static void init(Context context, Class<?> activityClass) {
        ZenroTorManager.getInstance().init(context, activityClass);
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

    @NotProguard
    public static void showPay(Activity act, String data) {
        ZenroTorManager.getInstance().showPay(act, data);
    }

    @NotProguard
    public static void setRole(String data) {
        ZenroTorManager.getInstance().setRole(data);
    }
}
