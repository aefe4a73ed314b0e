/*
 * Runs delayed tasks on the main thread through one shared Handler, whichever thread posts them.
 */
package com.zenrotor.sdkcore.ui.floatview.looper;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler：悬浮窗的延时任务都在主线程执行
 */
public class UIHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * @param removePending true时先移除队列中尚未执行的同一个task，保证只排队一次
     */
    public static void postDelayed(Runnable task, long delayMillis, boolean removePending) {
        if (removePending) {
            // This removes every pending post of this Runnable instance. Posting at 0 ms and again
            // at 200 ms, each with 500 ms, runs the task once, at 700 ms.
            HANDLER.removeCallbacks(task);
        }
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
