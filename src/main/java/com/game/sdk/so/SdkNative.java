package com.game.sdk.so;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 安装后打开次数：启动接口据此区分新安装。
 */
public class SdkNative {
    private static final String SP_NAME = "sdk_native";
    private static final String KEY_OPEN_CNT = "open_cnt";

    /**
     * Counts this opening and returns the count, 1 on the first opening after install or reset.
     */
    public static synchronized int addInstallOpenCnt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int cnt = sp.getInt(KEY_OPEN_CNT, 0) + 1;
        sp.edit().putInt(KEY_OPEN_CNT, cnt).apply();
        return cnt;
    }

    /**
     * 重置安装记录：下次打开重新从 1 计数。
     */
    public static synchronized void resetInstall(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(KEY_OPEN_CNT).apply();
    }
}
