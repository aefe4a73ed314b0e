package com.game.sdk;

import android.content.Context;

import com.game.sdk.so.NativeListener;

/**
 * SDK 底层初始化：加载配置，结果通过 NativeListener 回调一次。
 */
public class SdkNativeApi {

    /**
     * @param appContext application context the settings are read with
     * @param mode       not used by this build
     * @param debug      not used by this build
     */
    public static void init(Context appContext, int mode, boolean debug, NativeListener listener) {
        if (SdkNativeConstant.load(appContext)) {
            listener.onSuccess();
        } else {
            listener.onFail(-1, "配置文件缺失：" + SdkNativeConstant.CONFIG_FILE);
        }
    }
}
