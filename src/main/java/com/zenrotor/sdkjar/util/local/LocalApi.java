/*
 * Keeps three small values in one private preferences file behind a single eagerly built instance.
 * Every call fetches the preferences from the app again, so the instance holds nothing between
 * calls.
 */
package com.zenrotor.sdkjar.util.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地存储（SharedPreferences "sdk_local"）：上次初始化时间、崩溃日志、悬浮球隐藏提示开关。
 */
public class LocalApi {
    private static final String SP_NAME = "sdk_local";
    private static final String KEY_LAST_INIT_TIME = "last_init_time";
    private static final String KEY_CRASH_LOG = "crash_log";
    private static final String KEY_ACTION_HINT_OFF = "action_hint_off";

    private static final LocalApi instance = new LocalApi();

    public static LocalApi getInstance() {
        return instance;
    }

    private LocalApi() {
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String day(long time) {
        // Formats in the device's default time zone, so two times share a day only when they fall
        // on the same local calendar date. A new formatter is made per call, so no formatter is
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * 今天是否第一次初始化（上次初始化不在今天）
     */
    public boolean isFirstInitToday() {
        long last = sp().getLong(KEY_LAST_INIT_TIME, 0L);
        // 0 means nothing was ever stored. A last time of 23:59 and a current time of 00:01 the
        // next day give different strings, so this is true even two minutes apart.
        return last == 0L || !day(last).equals(day(System.currentTimeMillis()));
    }

    public void updateLastInitTime() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // isFirstInitToday called right after sees the new time.
        sp().edit().putLong(KEY_LAST_INIT_TIME, System.currentTimeMillis()).apply();
    }

    public String getUncaughtExceptionLog() {
        return sp().getString(KEY_CRASH_LOG, "");
    }

    /**
     * Written with commit: it runs while the process is crashing.
     */
    public void setUncaughtExceptionLog(String log) {
        sp().edit().putString(KEY_CRASH_LOG, log).commit();
    }

    public void clearExceptionLog() {
        // Removing the key makes getUncaughtExceptionLog answer "" again.
        sp().edit().remove(KEY_CRASH_LOG).apply();
    }

    /**
     * 设置不再提醒（拖到隐藏区域时直接隐藏悬浮球）
     */
    public void turnOffActionHint() {
        sp().edit().putBoolean(KEY_ACTION_HINT_OFF, true).apply();
    }

    public boolean isActionHintOff() {
        return sp().getBoolean(KEY_ACTION_HINT_OFF, false);
    }
}
