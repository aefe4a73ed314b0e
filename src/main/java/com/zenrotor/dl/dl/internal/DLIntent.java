package com.zenrotor.dl.dl.internal;

import android.content.Intent;

/**
 * 启动插件组件的 Intent：插件包名 + 组件类。Every plugin lives in this APK, so the package name only
 * names the plugin; DLPluginManager points the intent at the class in the caller's application.
 */
public class DLIntent extends Intent {
    private final String mPluginClass;

    public DLIntent(String pluginPackage, Class<?> pluginClass) {
        super();
        mPluginClass = pluginClass.getName();
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
