/*
 * Collects device, network and app facts for reporting as strings, numbers and flags. Each value
 * is read fresh on every call and nothing is cached. Most calls reach system services through
 * Utils.getApp() or a passed context, or hand off to the utilcode helpers. The methods share no
 * state and may be called in any order.
 */
package com.zenrotor.sdkjar.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 设备信息（上报用）。A value that needs a permission the app lacks comes back as "".
 */
public class HuoPhoneUtil {

    /** Android ID */
    public static String getDeviceId() {
        // The provider can answer null, which becomes "" so callers never receive null.
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLocalMac(Context context) {
        try {
            // The service is looked up on the application context, not the one passed in. A
            // missing service or missing connection info yields "" instead of a
            // NullPointerException.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 本机 IPv4 地址 */
    public static String getHostIP() {
        return NetworkUtils.getIPAddress(true);
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 宽x高（像素） */
    public static String getResolution() {
        // Width and height in pixels joined by x: 1080 and 1920 give "1080x1920".
        return ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight();
    }

    /** wifi / 5g / 4g / 3g / 2g / ethernet / unknown / no */
    public static String getNetworkType() {
        try {
            // The enum name without its "NETWORK_" prefix, lower-cased: NETWORK_4G becomes "4g"
            // and NETWORK_NO becomes "no".
            return NetworkUtils.getNetworkType().name().substring("NETWORK_".length()).toLowerCase();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getUserUa(Context context) {
        try {
            // Any RuntimeException from this lookup takes the fallback, not only a missing
            // WebView.
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // no WebView on this device (or no context yet): the system http agent instead
            return System.getProperty("http.agent", "");
        }
    }

    /** 内部存储 可用字节/总字节 */
    public static String getDiskState() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Space on the partition that holds the data directory, as available/total in bytes, so
        // 1000 free of 4000 gives "1000/4000".
        return statFs.getAvailableBytes() + "/" + statFs.getTotalBytes();
    }

    /** 开机时长（秒） */
    public static long getOpenTime() {
        // Milliseconds since boot, deep sleep included, truncated to whole seconds: 90500 ms gives
        // 90.
        return SystemClock.elapsedRealtime() / 1000;
    }

    /** 屏幕亮度 0-255 */
    public static int getBrightness() {
        // Falls back to 0 when the setting is missing.
        return Settings.System.getInt(Utils.getApp().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static boolean ishasSimCard() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        // Only an absent or unknown SIM counts as none, so a SIM still waiting for its PIN counts
        // as present.
        int state = tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isDeviceRooted() {
        return DeviceUtils.isDeviceRooted();
    }

    /** 游戏版本名 */
    public static String getGameVersion() {
        return AppUtils.getAppVersionName();
    }
}
