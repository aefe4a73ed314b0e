/*
 * Manages one content view that is added straight to a WindowManager as a floating window, either
 * over the top activity or over the application. Subclasses build the view in generateContentView,
 * and innerShow adds it with params from generateLayoutParams before marking it attached.
 * innerHide removes it and clears that state. Position lives in the window params x/y, which are
 * offsets from the gravity edge; getPosInScreen and getPosInWindow convert between these offsets
 * and screen points. When always-top is on, an activity-change listener is registered on show,
 * removed on hide, and forwards changes to performActivityChanged.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ui.floatview.looper.UIHandler;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;
import com.zenrotor.sdkjar.util.AppContextHelper;

import java.lang.reflect.Field;

public abstract class ActivityWindowView {
    protected View attachView;

    /**
     * Set false once addView succeeds and true after a removal. If it is still false while the
     * view is not attached, which happens when hide found no window manager, innerShow rebuilds
     * the content view instead of reusing it.
     */
    private boolean isViewDetached = true;
    private boolean isAlwaysTopOnActivity = false;
    /**
     * Set only after addView succeeds and cleared only by innerHide; isAttached() and most methods
     * rely on this flag.
     */
    private boolean isAttached = false;
    private ActivityDetector.ActivityChangedListener activityChangedListener;
    /**
     * Pending retry from showOnTopActivity. It is cleared when the retry shows the view, or when
     * hide is called before the view was ever attached.
     */
    private Runnable showViewTask;
    /**
     * Counts retry runs: at most 100 runs, 10 ms apart, so about one second before giving up.
     */
    private int taskCycleTimes;



    public View getContentView(){
        return attachView;
    }
    public Context getContext() {
        if(attachView != null) {
            return attachView.getContext();
        }
        return null;
    }

    /**
     * The listener is registered only when already attached, because innerShow registers it on
     * attach. Turning the flag off unregisters and forgets the listener, so the next show
     * registers one again.
     */
    public void setAlwaysTopOnActivity(boolean flag) {
        if(flag != isAlwaysTopOnActivity) {
            if(flag && isAttached) {
                registerActivityChangedListener();
            } else if(!flag) {
                unregisterActivityChangedListener();
            }
            isAlwaysTopOnActivity = flag;
        }
    }

    public boolean alwaysTopOnActivity() {
        return isAlwaysTopOnActivity;
    }

    public boolean isAttached(){
        return this.isAttached;
    }

    /**
     * location must hold at least two ints. For example, a view at (100,200) with size 60x40 gives
     * (130,220). With no view it trips a debug check and leaves location untouched.
     */
    public void getCenterPosOnScreen(int[] location) {
        if(attachView == null) {
            Check.d(false);
            return ;
        }
        attachView.getLocationOnScreen(location);
        location[0] += attachView.getWidth() / 2;
        location[1] += attachView.getHeight() / 2;
    }


    public int getPosX() {
        // Returns the gravity-relative offset, not a screen coordinate, and 0 before the view has
        // params. The cast relies on the params being the window params set by addView.
        if(attachView != null && attachView.getLayoutParams() != null) {
            WindowManager.LayoutParams param = (WindowManager.LayoutParams)attachView.getLayoutParams();
            return param.x;
        }
        return 0;
    }

    public int getPosY() {
        if(attachView != null && attachView.getLayoutParams() != null) {
            WindowManager.LayoutParams param = (WindowManager.LayoutParams)attachView.getLayoutParams();
            return param.y;
        }
        return 0;
    }

    public int getGravity(){
        if(attachView != null && attachView.getLayoutParams() != null) {
            WindowManager.LayoutParams param = (WindowManager.LayoutParams)attachView.getLayoutParams();
            return param.gravity;
        }
        // Matches the case that getPosInWindow and getPosInScreen pass through unchanged.
        return Gravity.LEFT | Gravity.TOP;//返回默认gravity
    }

    @SuppressLint("NewApi")
    public Point getScreenSize() {
        Point screenSize = new Point();
        // Asks the manager from getAttachedWindowManager for the default display, so the size
        // belongs to the view's activity or to the application.
        WindowManager windowManager = getAttachedWindowManager();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            screenSize.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        return screenSize;
    }

    public Point getAbsolutePos() {
        // Screen point of the current window offset. Identical to getRelativePos for left-and-top
        // gravity.
        return getPosInScreen(getRelativePos());
    }

    public Point getRelativePos() {
        return new Point(getPosX(), getPosY());
    }

    protected Point getPosInWindow(Point absolutePos) {
        // Only the exact left-and-top combination returns the same Point unchanged. Otherwise x
        // uses the right-edge formula when all RIGHT bits are set and the centered formula in
        // every other case; y works the same way with BOTTOM. Example: on a 1080x1920 screen with
        // right and bottom gravity, (1000,1800) becomes (80,120). With a centered x, 700 becomes
        // 700-540=160.
        int gravity = getGravity();
        if(((gravity & Gravity.LEFT) == Gravity.LEFT) && ((gravity & Gravity.TOP) == Gravity.TOP)) {
            return absolutePos;
        }

        Point windowPos = null;
        Point screenSize = getScreenSize();
        int x, y;
        if((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = screenSize.x - absolutePos.x;
        } else {//center
            x = absolutePos.x - screenSize.x / 2;
        }
        if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = screenSize.y - absolutePos.y;
        } else {
            y = absolutePos.y - screenSize.y / 2;
        }
        windowPos = new Point();
        windowPos.set(x, y);
        return windowPos;
    }

    protected Point getPosInScreen(Point windowPos) {
        // Inverse of getPosInWindow under the same gravity rules. Example: on a 1080x1920 screen
        // with right and bottom gravity, (80,120) maps back to (1000,1800). A centered offset of
        // 160 maps to 540+160=700.
        int gravity = getGravity();
        if(((gravity & Gravity.LEFT ) == Gravity.LEFT) && ((gravity & Gravity.TOP) == Gravity.TOP)) {
            return windowPos;
        }

        Point absolutePos = new Point();
        Point screenSize = getScreenSize();
        int x, y;
        if((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = screenSize.x - windowPos.x ;
        } else {//center
            x = screenSize.x / 2 + windowPos.x;
        }
        if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = screenSize.y - windowPos.y;
        } else {
            y = screenSize.y / 2 + windowPos.y;
        }
        absolutePos.set(x, y);
        return absolutePos;
    }

    protected void setPos(int x, int y){
        setPos(x, y, true);
    }

    /**
     * x and y are gravity-relative window offsets. needCheck=false lets callers move the view even
     * when it is not attached.
     */
    protected void setPos(int x, int y, boolean needCheck) {
        if(needCheck && !isAttached()) {
            return;
        }
        if(attachView != null && attachView.getLayoutParams() != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)attachView.getLayoutParams();
            // Skips updateViewLayout and onUpdatePos when the offset is unchanged, so the hook
            // fires only on real moves.
            if(layoutParams.x != x || layoutParams.y != y) {
                layoutParams.x = x;
                layoutParams.y = y;
                WindowManager windowManager = getAttachedWindowManager();
                windowManager.updateViewLayout(attachView, layoutParams);
                onUpdatePos(x, y, layoutParams.gravity);
            }
        }
    }

    protected WindowManager getAttachedWindowManager() {
        // Prefers the activity's own manager, which supplies that activity's window token for
        // application-type windows. It falls back to the application-level manager when there is
        // no view, when the context is not an activity, or when the lookup throws.
        WindowManager windowManager = null;
        try {
            if(attachView != null) {
                Context context = attachView.getContext();
                if(context instanceof Activity) {
                    windowManager = ((Activity)context).getWindowManager();
                } else {//Application context
                    windowManager = AppContextHelper.windowManager();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (windowManager == null) {
            return AppContextHelper.windowManager();
        }
        Log.i("windowManager_02:",windowManager.toString());
        return windowManager;
    }

    protected WindowManager.LayoutParams generateLayoutParams() {
        // Default is an application window that never takes focus and lets touches outside it
        // reach windows behind. Its size wraps the content, and its orientation follows the
        // activity behind it. Subclasses set gravity and position on top of this.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        return params;
    }

    /**
     * Called by innerShow with the show context. With useCache set, implementations may keep state
     * from the previous view.
     */
    protected abstract View generateContentView(Context context, boolean useCache);

    protected void setContentView(View view) {
        attachView = view;
    }

    protected Activity getTopActivity() {
        // May return null, which makes showOnTopActivity fall back to polling.
        return ActivityDetector.getTopActivityByReflection();
    }

    //宿主activity是否为全屏
    private boolean isHostFullscreen(){
        // innerShow copies the host's fullscreen flag into the window params. With no view yet,
        // getContext is null and the result is false.
        Context context = getContext();
        if(!(context instanceof Activity))
            return false;
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private void registerActivityChangedListener() {
        // At most one listener exists at a time, and only onChanged is forwarded; the other
        // callbacks are ignored.
        if(activityChangedListener == null) {
            activityChangedListener = new ActivityDetector.ActivityChangedListener() {

                @Override
                public void onChanged(Activity oldActivity, Activity newActivity) {
                    performActivityChanged(oldActivity, newActivity);
                }

                @Override
                public void onPaused(Activity activity) {
                }

                @Override
                public void onForegroundChanged(boolean foreground, Activity activity) {
                }

                @Override
                public void onDestroy(Activity activity) {
                }
            };
            ActivityDetector.getInstance().registerActivityChangedListener(activityChangedListener);
        }
    }

    private void unregisterActivityChangedListener() {
        if(activityChangedListener != null) {
            ActivityDetector.getInstance().unregisterActivityChangedListener(activityChangedListener);
            activityChangedListener = null;
        }
    }

    public boolean hide(){
        // Uses removeView rather than removeViewImmediate.
        return hide(false);
    }

    public boolean hide(boolean isImmediate){
        return innerHide(isImmediate, false);
    }

    private boolean innerHide(boolean isImmediate, boolean onActivityChanged){
        // The onActivityChanged=true path would keep the listener and skip onHide; hide(boolean)
        // is its only caller and passes false.
        if (isAttached()) {
            WindowManager windowManager = getAttachedWindowManager();
            if(windowManager != null) {
                if(isImmediate) {
                    try {
                        LogUtils.d("浮点隐藏了："+attachView);
                        // If immediate removal throws, the view reference is dropped so the next
                        // show builds a fresh one.
                        windowManager.removeViewImmediate(attachView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        attachView = null;
                    }
                } else {
                    windowManager.removeView(attachView);
                }
                // Only reached when a window manager was found, which is what lets innerShow
                // notice the other case.
                isViewDetached = true;
            }
            if(!onActivityChanged) {
                if (this.alwaysTopOnActivity()) {
                    this.unregisterActivityChangedListener();
                }
                onHide();
            }
            isAttached = false;
            return true;
        } else if(showViewTask != null){
            UIHandler.removeCallbacks(showViewTask);
            showViewTask = null;
        }
        return false;
    }

    protected void onReAttach(Activity activity) {
    }

    /**
     * Runs from the activity listener, which exists only while always-top is on and the view is
     * attached.
     */
    protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
    }

    /**
     * 显示在Application上
     *
     * @see #showOnTopActivity()
     * @see #showOnTopActivity(WindowManager.LayoutParams)
     */
    public boolean show(Context showContext) {
        Check.d(showContext != null && showContext instanceof Application, "如果要显示在activity上," + "请调用showOnTopActivity");
        WindowManager.LayoutParams lp = generateLayoutParams();
        // Without an activity token only an overlay window can be added (SYSTEM_ALERT_WINDOW).
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Uses useCache=false, so the listener and onShown follow a successful add.
        return innerShow(showContext, lp, false);
    }

    protected void onShown(){}

    protected void onHide(){}

    //子类调用显示在TopActivity
    public boolean showOnTopActivity() {
        // Uses the possibly subclass-overridden default params.
        return showOnTopActivity(generateLayoutParams());
    }

    //子类调用显示在TopActivity
    public boolean showOnTopActivity(final WindowManager.LayoutParams lp) {
        Activity activity = getTopActivity();
        // When no activity is available yet, the call returns false even if the deferred task
        // shows the view later; callers must check isAttached afterwards.
        if (activity != null) {
            return innerShow(activity, lp, false);
        } else {//activity延迟解决方案
            // Resetting the counter gives each call its own 100 tries.
            taskCycleTimes = 0;
            showViewTask = new Runnable() {
                @Override
                public void run() {
                    taskCycleTimes++;
                    Activity activity = getTopActivity();
                    if (activity != null) {
                        innerShow(activity, lp, false);
                        showViewTask = null;
                    } else if(taskCycleTimes < 100) {
                        UIHandler.postDelayed(this, 10);
                    }
                }
            };
            UIHandler.postDelayed(showViewTask, 10, true);
        }
        return false;
    }

    private boolean innerShow(Context showContext, WindowManager.LayoutParams lp, boolean useCache) {
        return innerShow(showContext, lp, useCache, true);
    }

    private boolean innerShow(Context showContext, WindowManager.LayoutParams lp, boolean useCache, boolean is_first) {
        // A rejected type only trips a debug check; the window is still added.
        boolean isLayoutTypeOk = checkLayoutType(lp.type);
        if (!isLayoutTypeOk) {
            Check.d(false);
        }
        if (showContext == null) {
            Check.d(false);
            return false;
        }
        // Already attached: nothing is re-added, and the call reports true.
        if (!isAttached()) {
            // A new view is built when none exists, when reusing a previous view's state was
            // requested, or when the old view may still sit in a window.
            if(attachView == null || useCache || !isViewDetached) {
                View contentView = generateContentView(showContext, useCache);
                setContentView(contentView);
            }
            if (isHostFullscreen()) {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            // Applied when gravity contains every bit of Gravity.CENTER; it turns off the window
            // move animation.
            if ((lp.gravity & Gravity.CENTER) == Gravity.CENTER) {
                reflectSetPrivateField(lp);
            }
            try {
                WindowManager windowManager = getAttachedWindowManager();
                windowManager.addView(attachView, lp);
                // The listener and onShown are skipped when useCache is set.
                if (!useCache) {
                    if (this.alwaysTopOnActivity()) {
                        this.registerActivityChangedListener();
                    }
                    onShown();
                }
                isViewDetached = false;
                isAttached = true;
            } catch (Exception e) {
                // Clearing the view forces the single retry (is_first=false) to generate a new
                // one; a second failure only logs.
                attachView = null;
                if (is_first) {
                    //首次添加失败时重新生成视图再试一次
                    innerShow(showContext, lp, useCache, false);
                } else {
                    e.printStackTrace();
                }
            }
        }

        return isAttached();
    }

    public void cleanUpBeforeDestroy(){
        // Removes synchronously through removeViewImmediate instead of waiting for the normal
        // removal.
        hide(true);
    }

    /**
     * Only application window types are accepted; any other type, such as the overlay type of
     * show(Context), triggers a debug check but the show still proceeds.
     */
    private boolean checkLayoutType(int layoutType) {
        if (layoutType < WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
                || layoutType > WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
            return false;
        }
        return true;
    }

    private void reflectSetPrivateField(WindowManager.LayoutParams lp) {
        // The field and the constant are read by reflection. If either lookup fails, the exception
        // is swallowed and the params stay unchanged.
        try {
            Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = clazz.getField("privateFlags");
            int value = field.getInt(lp);
            field.setInt(lp, value | clazz.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION").getInt(lp));
        } catch(Exception e) {
        }
    }

    protected void onEnterHome(){}

    protected void onEnterOther(String oldActivityName, String newActivityName){}

    protected void onEnterInner(){}


    /**
     * Called by setPos after each real change, with the new gravity-relative offset and the window
     * gravity.
     */
    protected void onUpdatePos(int x, int y, int gravity){
    }

}
