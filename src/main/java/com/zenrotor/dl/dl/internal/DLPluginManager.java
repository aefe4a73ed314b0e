package com.zenrotor.dl.dl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：this build ships every plugin (com.dordedor.sdk, .sdkweb, .sdkpay) inside the one APK,
 * so a plugin package is the application's own class loader, assets and resources, and plugin
 * components are started directly.
 */
public class DLPluginManager {
    private static DLPluginManager sInstance;

    private final Context mContext;
    private final Map<String, DLPluginPackage> mPackages = new HashMap<>();

    private DLPluginManager(Context appContext) {
        mContext = appContext;
    }

    /**
     * One manager per application (a new application, e.g. in a new test, gets a new one).
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DLPluginManager(app);
        }
        return sInstance;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        DLPluginPackage pkg = mPackages.get(packageName);
        if (pkg == null) {
            pkg = new DLPluginPackage(mContext.getClassLoader(), mContext.getAssets(), mContext.getResources());
            mPackages.put(packageName, pkg);
        }
        return pkg;
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        intent.setClassName(context, intent.getPluginClass());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only an Activity can get a result; any other context gets a plain start.
     */
    public void startPluginActivityForResult(Context context, DLIntent intent, int requestCode) {
        if (context instanceof Activity) {
            intent.setClassName(context, intent.getPluginClass());
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startPluginActivity(context, intent);
        }
    }

    public void startPluginService(Context context, DLIntent intent) {
        intent.setClassName(context, intent.getPluginClass());
        context.startService(intent);
    }
}
