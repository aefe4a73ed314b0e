package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK 配置：值来自 assets/sdk_config.properties（键名即字段名）。
 * Loaded on first access of this class through Utils.getApp(); SdkNativeApi.init loads it again
 * from its own context when that first attempt found no application.
 */
public class SdkNativeConstant {
    public static final String CONFIG_FILE = "sdk_config.properties";

    public static String BASE_URL;
    public static String BASE_SUFFIX_URL;
    public static String RSA_PUBLIC_KEY;
    public static String HS_AGENT;
    public static String CLW_APPID;
    public static String CLW_CLIENTID;
    public static String CLW_CLIENTKEY;
    public static String WX_APP_ID;
    public static String ROLE_KEY;
    public static String PROJECT_CODE;

    static {
        try {
            load(Utils.getApp());
        } catch (RuntimeException e) {
            Log.e("SdkNativeConstant", "no application yet, settings not loaded", e);
        }
    }

    /**
     * Reads the settings unless they are already there (BASE_URL set); values already there are
     * kept.
     *
     * @return true when the settings are there
     */
    public static synchronized boolean load(Context context) {
        if (!TextUtils.isEmpty(BASE_URL)) {
            return true;
        }
        if (context == null) {
            return false;
        }
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                p.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("SdkNativeConstant", "settings missing: " + CONFIG_FILE, e);
            return false;
        }
        BASE_URL = p.getProperty("BASE_URL");
        BASE_SUFFIX_URL = p.getProperty("BASE_SUFFIX_URL", "");
        RSA_PUBLIC_KEY = p.getProperty("RSA_PUBLIC_KEY", "");
        HS_AGENT = p.getProperty("HS_AGENT", "");
        CLW_APPID = p.getProperty("CLW_APPID", "");
        CLW_CLIENTID = p.getProperty("CLW_CLIENTID", "");
        CLW_CLIENTKEY = p.getProperty("CLW_CLIENTKEY", "");
        WX_APP_ID = p.getProperty("WX_APP_ID", "");
        ROLE_KEY = p.getProperty("ROLE_KEY", "");
        PROJECT_CODE = p.getProperty("PROJECT_CODE", "");
        return !TextUtils.isEmpty(BASE_URL);
    }
}
