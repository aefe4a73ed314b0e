/*
 * Shows a draggable floating logo over an activity and shrinks it to a half-transparent edge state
 * after a period without interaction. show(), taps and drag releases restart a countdown on a
 * shared java.util.Timer. Each timer tick posts a message to a Handler, and the Handler swaps the
 * logo to a half image and lowers its alpha only while mCanHide is set and no drag is running.
 * During a drag the controller shows a drop area. Releasing inside that area either hides the
 * float view or opens a hint activity. cleanUpBeforeDestroy cancels the timer and nulls it, so
 * startTimerForHide schedules nothing after that.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.ui.activity.ZenroTorFloatHideActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;
import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkjar.util.local.LocalApi;

import java.util.Timer;
import java.util.TimerTask;

public class SdkFloatButton extends ActivityFloatView {
    /**
     * Preferred over the base class lookup in getTopActivity; cleared in cleanUpBeforeDestroy.
     */
    private Activity activity;
    /**
     * One Timer for the object's lifetime; its background thread runs the hide tasks and is ended
     * in cleanUpBeforeDestroy.
     */
    private Timer mTimer;
    private FloatView floatButton;
    private AttachViewController controller;

    /**
     * Message code used both by the periodic timer task and by the direct send on an edge drop, so
     * both paths run the same hide logic.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private TimerTask mTimerTask;
    /**
     * Armed when a hide is scheduled; the handler clears it on the first hide so the task
     * repeating every second does not redo the work.
     */
    private boolean mCanHide;
    private boolean mIsRight;
    /**
     * True between drag start and drop/cancel; it blocks both the timed hide and clicks.
     */
    private boolean mDragging;

    /**
     * Logo width and height, 48dp converted to pixels; it must be set before the FloatView is
     * built in the constructor.
     */
    private final int sizeLogo;
    private final int mScreenWidth;
    private final int mScreenHeight;
    /**
     * Half sizes turn absolute start coordinates into offsets from the screen centre, which is
     * what CENTER gravity uses.
     */
    private final int mScreenHalfWidth;
    private final int mScreenHalHeight;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so timer-thread
     * messages are handled there, where the view can be touched.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != HANDLER_TYPE_HIDE_LOGO) {
                super.handleMessage(msg);
            } else {
                // Skips the message if already hidden or if the user is dragging, so later ticks
                // of the repeating task do nothing.
                if (!mCanHide || mDragging) {
                    return;
                }
                // 避免重复进入
                mCanHide = false;
                floatButton.hideBackground(mIsRight);
                // 透明的气泡
                floatButton.toggleAlpha(true);
            }
        }
    };

    @Override
    protected Activity getTopActivity() {
        if (activity != null) {
            return activity;
        } else {
            return super.getTopActivity();
        }
    }


    @Override
    protected View generateContentView(Context context, boolean useCache) {
        floatButton = new FloatView(context);
        return floatButton;
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        // With CENTER gravity, x and y are offsets from the screen centre, not from the top-left
        // corner.
        WindowManager.LayoutParams layoutParams = super.generateLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.type = 13;

        // When there is no content view yet, the base params are returned with only gravity and
        // type changed.
        if (getContentView() != null) {
            WindowManager.LayoutParams curParams = (WindowManager.LayoutParams) getContentView().getLayoutParams();
            if (curParams != null) {
                // Reuses the current offsets, so regenerating params does not make the button
                // jump.
                layoutParams.x = curParams.x;
                layoutParams.y = curParams.y;
            } else {
                //没有布局参数时，按初始位置设置FloatView的位置
                int relateX = SdkConstant.floatInitX - mScreenHalfWidth;
                int relateY = SdkConstant.floatInitY - mScreenHalHeight;

                // Example with width 1080: floatInitX 100 gives 100-540 = -440; a negative start
                // clamps to -540 (left edge), and a start above 1080 clamps to 540 on the next
                // step.
                int x = SdkConstant.floatInitX < 0 ? -mScreenHalfWidth : relateX;
                int y = SdkConstant.floatInitY < 0 ? -mScreenHalHeight : relateY;

                x = SdkConstant.floatInitX > mScreenWidth ? mScreenHalfWidth : x;
                y = SdkConstant.floatInitY > mScreenHeight ? mScreenHalHeight : y;

                layoutParams.x = x;
                layoutParams.y = y;
            }
        }
        return layoutParams;
    }

    public SdkFloatButton(AttachViewController controller, Activity activity) {
        super(true);
        this.controller = controller;
        this.sizeLogo = SizeUtils.dp2px(48);

        this.mScreenWidth = DisplayUtil.getScreenWidth();
        this.mScreenHeight = DisplayUtil.getScreenHeight();
        this.mScreenHalfWidth = mScreenWidth / 2; //穿屏移动 悬浮球的位置 屏幕宽度补偿
        this.mScreenHalHeight = mScreenHeight / 2;//穿屏移动 悬浮球的位置 屏幕高度补偿
        this.activity = activity;


        enablePullOver(false);
        setOnDragListener(new InnerOnDragListener());
        enablePullOver(true);
        // Builds the FloatView, which assigns floatButton and reads sizeLogo, so this must follow
        // the sizeLogo assignment.
        setContentView(generateContentView(activity, false));
        // Created last; any startTimerForHide call before this point would skip scheduling because
        // mTimer is null.
        mTimer = new Timer();
    }

    /**
     * Turns drag events into drop-area feedback and decides whether a release hides the button at
     * once or starts the countdown.
     */
    private class InnerOnDragListener implements OnDragListener {

        /**
         * A latch for one gesture: initEdge sets it, and once setMovingAtEdge stores false it
         * stays false until the next drag start.
         */
        private boolean isMovingAtEdge;

        private void initEdge() {
            isMovingAtEdge = true;
        }

        /**
         * Can only lower the flag, never raise it again.
         */
        private void setMovingAtEdge(boolean isMovingAtEdge) {
            if (this.isMovingAtEdge) {
                this.isMovingAtEdge = isMovingAtEdge;
            }
        }

        /**
         * Example on the right side: startX 1000, posX 1050 and a vertical move of 20 px that is
         * smaller than the button height gives true, but only if every event in the gesture was
         * near an edge.
         */
        private boolean isMoveToEdge(DragEvent dragEvent, boolean isRight) {
            if (!isMovingAtEdge) {
                return false;
            }
            if (Math.abs(dragEvent.getPosY() - dragEvent.getStartY()) > floatButton.getHeight()) {
                return false;
            }
            return isRight ? dragEvent.getPosX() > dragEvent.getStartX() : dragEvent.getPosX() < dragEvent.getStartX();
        }

        @Override
        public void onDrag(View view, DragEvent dragEvent) {
            // Side is recomputed on every event from the base class, so the half image and scale
            // type match where the button is now.
            mIsRight = ((currentSide() == Gravity.RIGHT));

            switch (dragEvent.getAction()) {
                case DRAG_START:
                    mDragging = true;
                    // 移除隐藏悬浮球的定时回调
                    removeTimerForHide();
                    // 显示背景
                    floatButton.showBackground();
                    // 恢复不透明
                    floatButton.toggleAlpha(false);
                    // 高亮
                    floatButton.toggleHighlight(true);
                    // 移动靠边与否
                    initEdge();
                    // A drag that starts away from the edges clears the latch for the whole
                    // gesture.
                    setMovingAtEdge(floatButton.isEdge(dragEvent));
                    // 显示底部圈圈
                    controller.showDropArea();
                    break;
                case DRAG_MOVE:
                    mDragging = true;
                    // 移动靠边与否
                    setMovingAtEdge(floatButton.isEdge(dragEvent));
                    // 过程中监测是否在取消的位置
                    controller.refreshDropAreaState(dragEvent.getPosX(), dragEvent.getPosY());
                    break;
                case DRAG_DROP:
                case DRAG_CANCEL:
                    mDragging = false;
                    floatButton.toggleHighlight(false);
                    floatButton.refreshFloatGravity(mIsRight);
                    setMovingAtEdge(floatButton.isEdge(dragEvent));

                    // Releasing while sliding toward its own edge hides the button now, posting
                    // the message directly instead of waiting three seconds.
                    if (isMoveToEdge(dragEvent, mIsRight)) {
                        enablePullOver(false);
                        mCanHide = true;
                        Message msg = mTimerHandler.obtainMessage();
                        msg.what = HANDLER_TYPE_HIDE_LOGO;
                        mTimerHandler.sendMessage(msg);
                    } else {
                        startTimerForHide();
                    }
                    controller.hideDropArea();

                    // 判断是否拖动到关闭的位置
                    boolean inclose = controller.refreshDropAreaState(dragEvent.getPosX(), dragEvent.getPosY());
                    if (inclose) {
                        // When the hint is switched off, the float view is hidden directly without
                        // the tip activity.
                        boolean noTip = LocalApi.getInstance().isActionHintOff();
                        // 隐藏悬浮球
                        if (noTip) {
                            controller.hideFloatView();
                        } else {
                            // 显示小提示
                            ZenroTorManager.getInstance().startPluginActivity(ZenroTorFloatHideActivity.class);
                        }

                    }
                    break;
            }


        }
    }

    /**
     * 显示的悬浮球
     */
    private class FloatView extends FrameLayout implements View.OnClickListener {

        private ImageView ivLogo;
        private boolean isHidden = false;

        public FloatView(Context context) {
            super(context);
            ivLogo = new ImageView(context);
            ivLogo.setScaleType(ImageView.ScaleType.FIT_START);
            ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_bg);
            LayoutParams params = ViewHelper.frameLayoutParams(sizeLogo, sizeLogo);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(ivLogo, params);
            toggleHighlight(false);
            setOnClickListener(this);
        }

        public void toggleHighlight(boolean highlight) {

        }

        public boolean isEdge(DragEvent dragEvent) {
            // Near an edge means within one view width of either side; with width 1080 and a 144
            // px view, posX above 936 or below 144.
            return dragEvent.getPosX() > mScreenWidth - getWidth() || dragEvent.getPosX() < getWidth();
        }


        @Override
        public void onClick(View view) {
            // 当是拖动状态时, 不允许点击操作
            if (mDragging) {
                return;
            }
            // A tap restarts the three-second countdown before opening the menu.
            startTimerForHide();
            controller.showFloatMenuActivity();
        }

        /**
         * 显示背景
         */
        public void showBackground() {
            isHidden = false;
            ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_bg);
            // The full image and pull-over come back together; hideBackground turns both off
            // again.
            enablePullOver(true);
        }

        /**
         * 隐藏背景
         */
        public void hideBackground(boolean isRight) {
            isHidden = true;
            // Chooses the half image that matches the side the button is attached to.
            if (isRight) {
                ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_half_right);
            } else {
                ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_half);
            }
            enablePullOver(false);
        }

        /**
         * 透明度变化
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void toggleAlpha(boolean isHideing) {
            float alpha;
            int drawableAlpha;
            if (isHideing) {
                // On API 11 and later the whole view is faded; on older versions only the logo's
                // background drawable is, at 0.6*255 = 153.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    alpha = 0.6f;
                    setAlpha(alpha);
                } else {
                    drawableAlpha = (int) (0.6f * 255);
                    ivLogo.getBackground().setAlpha(drawableAlpha);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    alpha = 1f;
                    setAlpha(alpha);
                } else {
                    drawableAlpha = (int) (1f * 255);
                    ivLogo.getBackground().setAlpha(drawableAlpha);
                }
            }
        }

        public void refreshFloatGravity(boolean isRight) {
            ivLogo.setScaleType(isRight ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        }

        public void playShowAnimate() {
            // A 200 ms fade from 0 and scale from 70% around the centre; fillAfter keeps the end
            // state, and removeTimerForHide clears the animation.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            Animation a = new AlphaAnimation(0, 1);
            animationSet.addAnimation(a);
            a = new ScaleAnimation(
                    0.7f,
                    1f,
                    0.7f,
                    1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(a);
            animationSet.setInterpolator(new AccelerateInterpolator());
            startAnimation(animationSet);
        }
    }

    public boolean show() {
        // Attaches to the top activity only when not yet attached; if there is still no content
        // view, it returns false.
        if (!super.isAttached()) {
            super.showOnTopActivity();
        }

        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }
        // Visibility is restored because hide() only sets the view to GONE and leaves it attached.
        contentView.setVisibility(View.VISIBLE);
        // 3s后隐藏悬浮球
        startTimerForHide();
        if (floatButton != null) {
            floatButton.showBackground();
            // 播放出现动画
            floatButton.playShowAnimate();
        }

        contentView.postInvalidate();
        // Notifies the base class after the view is visible and the countdown has started.
        onShown();

        return true;
    }


    @Override
    public boolean hide() {
        View contentView = getContentView();
        // Acts only when visible and returns false otherwise; the view stays attached but GONE.
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            enablePullOver(false);
            getContentView().clearAnimation();
            removeTimerForHide();
            contentView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean hide(boolean isImmediate){
        // Stops pull-over, animation and the countdown, then leaves the removal to the base class.
        enablePullOver(false);
        getContentView().clearAnimation();
        removeTimerForHide();
        return super.hide(isImmediate);
    }

    /**
     * 启动定时器，3秒后隐藏悬浮球
     */
    private void startTimerForHide() {
        LogUtils.d("startTimerForHide");
        mCanHide = true;
        // A TimerTask cannot be scheduled twice, so the old one is cancelled and a fresh one
        // built, keeping one countdown active.
        removeTimerForHide();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_LOGO);
            }

        };
        if (mCanHide && mTimerTask != null && mTimer != null) {
            LogUtils.d("schedule");
            // First tick after 3000 ms, then every 1000 ms until cancelled; ticks after the first
            // hide are ignored because mCanHide is false.
            mTimer.schedule(mTimerTask, 3000, 1000);
        }
    }

    /**
     * 移除隐藏悬浮球的定时回调
     */
    private void removeTimerForHide() {
        // Also stops the show animation so it cannot fight the hidden state.
        if (floatButton != null) {
            floatButton.clearAnimation();
        }
        if (mTimerHandler != null) {
            // Drops any hide message already queued, since cancelling the task does not remove one
            // that was already posted.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public boolean isVisible() {
        View contentView = getContentView();
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            // Visible only counts while the view is also attached to a window.
            return super.isAttached();
        }
        return false;
    }

    @Override
    public void cleanUpBeforeDestroy() {
        super.cleanUpBeforeDestroy();
        // 移除回调
        removeTimerForHide();
        if (mTimer != null) {
            // Ends the Timer thread; with mTimer null, later startTimerForHide calls schedule
            // nothing.
            mTimer.cancel();
            mTimer = null;
        }
        activity = null;
    }
}
