/*
 * Keeps a heartbeat going on the main thread. Each start that carries a positive interval cancels
 * the pending heartbeat and schedules a new one that many seconds later. Each run reports online
 * once and then schedules itself again with the current interval. The heartbeat stops only when
 * the service is destroyed.
 */
package com.zenrotor.sdkcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenrotor.sdkcore.ZenroTorManager;

/**
 * 心跳服务：每 loop_time 秒上报一次在线（ZenroTorManager.startOnlineLog），直到服务停止。
 * A start without an interval (the start at init) leaves the current heartbeat as it is.
 */
public class ZenrotorService extends Service {
    private static final String EXTRA_LOOP_TIME = "loop_time";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by a start with a positive interval and read by each run, so a later start changes
     * the spacing of all following heartbeats.
     */
    private long loopMillis;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            ZenroTorManager.getInstance().startOnlineLog();
            handler.postDelayed(this, loopMillis);
        }
    };

    public static void startOnLineLogService(Context context, int loopTime) {
        Intent intent = new Intent(context, ZenrotorService.class);
        intent.putExtra(EXTRA_LOOP_TIME, loopTime);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can get a null intent, and a start without the extra reads 0; both
        // skip rescheduling.
        int loopTime = intent == null ? 0 : intent.getIntExtra(EXTRA_LOOP_TIME, 0);
        if (loopTime > 0) {
            // The interval is in seconds, for example 30 becomes 30000 ms. The first report comes
            // after one interval, not at once.
            loopMillis = loopTime * 1000L;
            // Removing first leaves exactly one pending heartbeat even when the service is started
            // again while one is queued.
            handler.removeCallbacks(heartbeat);
            handler.postDelayed(heartbeat, loopMillis);
        }
        // The system will not recreate the service after killing it, so the heartbeat stays off
        // until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartbeat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
