/*
 * Holds the class loader, assets and resources of one plugin; DLPluginManager fills all three from
 * the application's own context and caches one per package name.
 */
package com.zenrotor.dl.dl.internal;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 一个已加载插件的类加载器与资源。
 */
public class DLPluginPackage {
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;

    public DLPluginPackage(ClassLoader classLoader, AssetManager assetManager, Resources resources) {
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.resources = resources;
    }
}
