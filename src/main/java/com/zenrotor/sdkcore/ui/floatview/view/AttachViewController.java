/*
 * Shows or hides the SDK's floating button when the device is flipped face down and then back face
 * up within 1.5 seconds. Accelerometer samples arrive in onSensorChanged, are throttled to one per
 * 100 ms and classified into face-up or face-down poses, and a face-up that closely follows a
 * face-down toggles the button and gives a short vibration. WindowViewRecord creates the float
 * button and drop area lazily, against whatever activity is on top at first use. The listener is
 * registered in the constructor and stays active until cleanUpBeforeDestroy unregisters it and
 * tears down both views.
 */
package com.zenrotor.sdkcore.ui.floatview.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.activity.AuthTypeSelectActivity;
import com.zenrotor.sdkcore.ui.activity.FloatMenuActivity;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkcore.ui.activity.RealNameAuthActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;
import com.zenrotor.sdkcore.ui.floatview.view.widget.DropAreaView;
import com.zenrotor.sdkcore.ui.floatview.view.widget.SdkFloatButton;
import com.zenrotor.sdkjar.util.AppContextHelper;

public class AttachViewController implements SensorEventListener {


    /**
     * Only the requested state; isFloatShow() also requires the button to actually be visible.
     */
    private boolean isFloatShow;
    /**
     * The record receives this controller so that the float button it builds can call back into
     * it.
     */
    private WindowViewRecord record = new WindowViewRecord(this);

    /**
     * lastPose starts at TYPE_NONE, so the first flat reading in either direction counts as a pose
     * change.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FACE_UP = 1;
    private static final int TYPE_FACE_DOWN = 2;

    private Vibrator vibrator;
    private int lastPose;
    /**
     * Sensor timestamps are in nanoseconds; this one is the last sample that passed the foreground
     * and lock checks.
     */
    private long lastCatchEventNanoTime;
    /**
     * Stays at 0 until the first face-down, so it serves as the reference point for the 1.5 s
     * window in onFaceUp.
     */
    private long lastFaceDownNanoTime;

    /**
     * 传感器初始化
     */
    public AttachViewController() {
        // 侦听传感器
        SensorManager sensorManager = AppContextHelper.sensorManager();
        // Registration happens per instance, so every controller keeps receiving samples until
        // cleanUpBeforeDestroy.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        lastPose = TYPE_NONE;
    }

    /**
     * 展示浮窗以及停靠栏, 自动初始化
     */
    public void showFloatView() {
        // The drop area is prepared and kept hidden, so only the button becomes visible until
        // showDropArea is called.
        record.getDropArea().checkInit();
        record.getDropArea().hide();
        record.getFloatView().show();
        isFloatShow = true;
    }

    public void hideFloatView() {
        record.getFloatView().hide();
        record.getDropArea().hide();
        isFloatShow = false;
    }

    public boolean isFloatShow() {
        return isFloatShow && record.getFloatView().isVisible();
    }

    /**
     * 显示停靠点，悬浮窗显示时有效
     */
    public void showDropArea() {
        record.getDropArea().show();
    }

    public void hideDropArea() {
        record.getDropArea().hide();
    }

    /**
     * 根据当前的浮动按钮坐标，获取DropView的状态刷新即将存在浮动按钮的停靠位置
     */
    public boolean refreshDropAreaState(float x, float y) {
        // Returns true when the point lies inside the drop area.
        return record.getDropArea().pointInView(x, y);// 刷新停靠区域位置
    }

    public void cleanUpBeforeDestroy() {
        if (vibrator != null)
            vibrator.cancel();
        // Stops sensor callbacks before the views are released.
        AppContextHelper.sensorManager().unregisterListener(this);
        record.cleanUpBeforeDestroy();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // While any of these screens is showing, samples are dropped before the throttle, so
        // neither lastPose nor the timestamp changes.
        if (UserActivity.isShowing || AuthTypeSelectActivity.isShowing || FloatMenuActivity.isShowing || RealNameAuthActivity.isShowing) {
            return;
        }
        // 1e8 ns is 100 ms. values[2] is the z-axis acceleration in m/s²: about +9.8 when lying
        // face up and about -9.8 face down, hence the bands (8, 11) and (-11, -8).
        if (AppUtils.isAppForeground() && !DisplayUtil.isScreenLocked() && event.timestamp - lastCatchEventNanoTime > 1e8) {
            float gz = event.values[2];
            // lastPose makes each orientation fire once per change: staying flat does not
            // re-trigger until the opposite pose is seen.
            if (gz > 8 && gz < 11 && lastPose != TYPE_FACE_UP) {
                lastPose = TYPE_FACE_UP;
                onFaceUp(event);
            } else if (gz > -11 && gz < -8 && lastPose != TYPE_FACE_DOWN) {
                lastPose = TYPE_FACE_DOWN;
                onFaceDown(event);
            }
            // Updated even when no pose changed, so every processed sample restarts the 100 ms
            // throttle.
            lastCatchEventNanoTime = event.timestamp;
        }
    }

    /**
     * 从翻过来到躺平，切换显示状态
     */
    private void onFaceUp(SensorEvent event) {
        // Example: face-down at 2.0e9 ns and face-up at 3.2e9 ns gives 1.2e9 < 1.5e9, so the view
        // toggles; a face-up at 4.0e9 ns gives 2.0e9 and does nothing.
        if (event.timestamp - lastFaceDownNanoTime < 1.5e9) {
            if (isFloatShow()) {
                hideFloatView();
            } else {
                showFloatView();
            }
            // Vibration pattern: wait 0 ms, vibrate 10 ms, pause 20 ms, vibrate 30 ms; -1 means
            // play it once.
            long pattern[] = new long[]{0, 10, 20, 30};
            getVibrator().vibrate(pattern, -1);
        }
    }

    private void onFaceDown(SensorEvent event) {
        // Only records the time; the toggle happens on the next qualifying face-up.
        lastFaceDownNanoTime = event.timestamp;
    }

    private Vibrator getVibrator() {
        // Fetched on first use and cached, so cleanUpBeforeDestroy cancels only a vibrator that
        // was actually obtained.
        if (vibrator == null) {
            vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * 浮窗的View和停靠栏的View的记录和处理
     */
    private static class WindowViewRecord {
        private SdkFloatButton floatView;
        private DropAreaView dropArea;
        private AttachViewController controller;

        public WindowViewRecord(AttachViewController controller) {
            this.controller = controller;
        }

        public SdkFloatButton getFloatView() {
            if (floatView == null) {
                // Built once, against the activity on top at first access; later calls reuse this
                // instance.
                floatView = new SdkFloatButton(controller, ActivityDetector.getTopActivityByReflection());
            }
            return floatView;
        }

        public DropAreaView getDropArea() {
            if (dropArea == null) {
                dropArea = new DropAreaView(ActivityDetector.getTopActivityByReflection());
            }
            return dropArea;
        }

        /**
         * Only views that were created are hidden and cleaned up.
         */
        public void cleanUpBeforeDestroy() {
            if (floatView != null) {
                floatView.hide();
                floatView.cleanUpBeforeDestroy();
            }
            if (dropArea != null) {
                dropArea.hide();
                dropArea.cleanUpBeforeDestroy();
            }
        }
    }

    /**
     * 打开浮窗菜单
     */
    public void showFloatMenuActivity() {
        ZenroTorManager.getInstance().startPluginActivity(FloatMenuWebActivity.class);
    }
}
