/*
 * Forwards payment calls and activity lifecycle callbacks to a pay plugin, reaching that plugin's
 * own HuoPayApi object through reflection. init must run first: it looks up the plugin package,
 * loads the class through that package's class loader and keeps the result of its getInstance.
 * Each later call goes through that kept handle and does nothing, or returns 0, while it is null.
 */
package com.zenrotor.sdkcore.pay;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.dl.dl.internal.DLPluginPackage;
import com.zenrotor.sdkjar.util.NotProguard;

@NotProguard
public class HuoPayApi {
    private ReflectUtils payReflect;
    public static final String PAY_PACKAGE = "com.dordedor.sdkpay";
    public static final String PAY_API = "com.zenrotor.sdkpay.HuoPayApi";

    public static HuoPayApi getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
        DLPluginPackage dlpp = DLPluginManager.getInstance(Utils.getApp()).getPackage(PAY_PACKAGE);
        if (dlpp == null) {
            LogUtils.e("pay plugin加载失败");
            return;
        }

        // ReflectUtils.method invokes getInstance at once, so payReflect wraps the plugin's
        // instance and later method calls are invoked on that object.
        payReflect = ReflectUtils.reflect(PAY_API, dlpp.classLoader).method("getInstance");
    }

    private HuoPayApi() {

    }

    @NotProguard
    public int startPluginPay(Activity activity, Object contains, float price, String gameBalance) {
        try {
            if (payReflect == null) {
                LogUtils.e("pay plugin load fail");
                return 0;
            }
            // The reflective result is unboxed to int; any exception from the plugin call falls
            // through to the 0 below.
            return (int) payReflect.method("startPluginPay", activity, contains, price, gameBalance).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @NotProguard
    public void onResume() {
        if (payReflect != null) {
            payReflect.method("onResume");
        }
    }

    @NotProguard
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payReflect != null) {
            payReflect.method("onActivityResult", requestCode, resultCode, data);
        }
    }

    @NotProguard
    public void onDestory() {
        if (payReflect != null) {
            payReflect.method("onDestory");
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily.
     */
    public static class SingletonHolder {
        public static final HuoPayApi instance = new HuoPayApi();
    }
}
