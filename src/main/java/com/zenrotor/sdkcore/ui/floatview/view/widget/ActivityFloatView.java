/*
 * Positions a view over the current activity and, when draggable, lets the user drag it and then
 * snaps it to the nearer side edge. A draggable content view is wrapped in FloatContainer, which
 * separates taps from drags by a distance threshold and moves the window with the finger. It
 * reports start, move, drop and cancel through one reused DragEvent to an OnDragListener. After a
 * drop it animates to the edge and plays a brief horizontal squash and recover. The position is
 * also kept as a fraction of the window size, recomputed on show and on each position update.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;
import com.zenrotor.sdkcore.ui.floatview.util.ui.SimpleEndListener;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;

/**
 * 悬浮于当前可见Activity之上的浮动控件，被限制在Activity当中的浮动控件
 */
@SuppressLint("RtlHardcoded")
public abstract class ActivityFloatView extends ActivityWindowView {

    private boolean draggable = true;
    private boolean enablePullOver = true;
    private FloatContainer rootContainer;
    private OnDragListener dragCallback;

    private Animation scaleDownAnimation;
    private Animation scaleRecoverAnimation;

    /**
     * Set in moveToEdge to twice the travel distance divided by the window width; for example, 540
     * px in a 1080 px window gives 1.0.
     */
    private float dragRatio = 0; // 吸边动画的弹性缩放比例
    /**
     * One instance is created per gesture and then mutated, so a listener holding it sees later
     * values.
     */
    private DragEvent currentEvent;      // 当前拖动事件
    /**
     * Computed once when the instance is created.
     */
    private int middleX = DisplayUtil.getScreenWidth() / 2;

    private float xProportion;
    private float yProportion;

    /**
     * @param draggable 是否可拖动
     */
    public ActivityFloatView(boolean draggable) {
        // Decides whether setContentView wraps the content in a draggable FloatContainer.
        this.draggable = draggable;
    }

    /**
     * 如果传了null会清除当前ContentView
     */
    @Override
    public void setContentView(View contentView) {
        // Passing null drops any wrapper along with the content.
        if (contentView == null) {
            if (rootContainer != null) {
                rootContainer.removeAllViews();
                rootContainer = null;
            }
            super.setContentView(null);
        } else if (draggable) {
            // A clickable child consumes ACTION_DOWN, so the rest of the gesture keeps passing
            // through FloatContainer.onInterceptTouchEvent, where drags are detected.
            if (!contentView.isClickable()) {
                contentView.setClickable(true);
            }
            // A new wrapper is built on each call and replaces any earlier one.
            rootContainer = new FloatContainer(contentView.getContext());
            FrameLayout.LayoutParams params = ViewHelper.frameParamsWrapContent();
            rootContainer.addView(contentView, params);
            // Kept so the squash and recover animations run on the content rather than on the
            // wrapper.
            rootContainer.contentView = contentView;
            super.setContentView(rootContainer);
        } else {
            // Not draggable: the content is set directly, without a wrapper.
            if (rootContainer != null) {
                rootContainer.removeAllViews();
                rootContainer = null;
            }
            super.setContentView(contentView);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        //展示时强制吸附一下
        if (rootContainer != null) {
            // Snapping happens only when a wrapper exists, meaning the view was draggable when its
            // content was set.
            rootContainer.moveToEdge();
        }
    }

    @Override
    public boolean showOnTopActivity(WindowManager.LayoutParams params) {
        boolean succeed = super.showOnTopActivity(params);
        if (succeed) {
            // The ratio is recorded only when showing succeeded.
            reCalcPositionRatio(); // 记录当前位置比例
        }
        return succeed;
    }

    public void setOnDragListener(OnDragListener dragCallback) {
        this.dragCallback = dragCallback;
    }

    /**
     * 获取当前位置在屏幕中的比例位置
     */
    public float getPositionXRatio() {
        return xProportion;
    }

    public float getPositionYRatio() {
        return yProportion;
    }

    /**
     * 记录当前位置在屏幕中的比例位置
     */
    protected void reCalcPositionRatio() {
        Activity activity = ActivityDetector.getInstance().getTop();
        int windowHeight = DisplayUtil.getWindowHeight(activity);
        int windowWidth = DisplayUtil.getWindowWidth(activity);
        Point point = getAbsolutePos();
        // Example: x = 270 in a 1080 px wide window gives 0.25.
        xProportion = (float) point.x / windowWidth;
        yProportion = (float) point.y / windowHeight;
    }

    /**
     * 设置是否允许拖动之后吸附屏幕边缘的功能
     */
    protected void enablePullOver(boolean enablePullOver) {
        this.enablePullOver = enablePullOver;
    }

    /**
     * 设置是否允许拖动的功能
     */
    protected void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 是否允许拖动之后吸附屏幕边缘的功能
     */
    protected boolean isPullOverEnable() {
        return enablePullOver;
    }

    /**
     * 是否允许拖动的功能
     */
    protected boolean canUpdatePosition() {
        return draggable;
    }

    /**
     * 位置有更新时会调用这里
     */
    @Override
    protected void onUpdatePos(int newX, int newY, int gravity) {
        // The arguments are ignored; the ratio is recomputed from the absolute position.
        reCalcPositionRatio();
    }

    /**
     * 当前位于左边还是右边，判断的依据是显示窗口的中点，返回值是Gravity.LEFT或者Gravity.RIGHT
     */
    protected int currentSide() {
        int absoluteX = getAbsolutePos().x;
        // Compares the view's x, not its centre; with middleX 540, x = 539 is LEFT and x = 540 is
        // RIGHT.
        return absoluteX < middleX ? Gravity.LEFT : Gravity.RIGHT;
    }

    /**
     * Starts a fresh event whose start and current positions are the same raw coordinates.
     */
    private void dragStart(float x, float y) {
        currentEvent = new DragEvent();
        currentEvent.startX = x;
        currentEvent.startY = y;
        currentEvent.posX = x;
        currentEvent.posY = y;
        currentEvent.currentAction = DragEvent.Action.DRAG_START;
        listenerCallback(currentEvent);
    }

    /**
     * Relies on dragStart having created currentEvent earlier in the same gesture, as do dragDrop
     * and dragCancel.
     */
    private void dragMoving(float x, float y) {
        currentEvent.posX = x;
        currentEvent.posY = y;
        currentEvent.currentAction = DragEvent.Action.DRAG_MOVE;
        listenerCallback(currentEvent);

    }

    private void dragDrop(float x, float y) {
        currentEvent.posX = x;
        currentEvent.posY = y;
        currentEvent.currentAction = DragEvent.Action.DRAG_DROP;
        listenerCallback(currentEvent);
    }

    private void dragCancel(float x, float y) {
        currentEvent.posX = x;
        currentEvent.posY = y;
        currentEvent.currentAction = DragEvent.Action.DRAG_CANCEL;
        listenerCallback(currentEvent);
    }

    /**
     * Without a listener, the drag notifications are silently skipped.
     */
    private void listenerCallback(ActivityFloatView.DragEvent currentEvent) {
        if (dragCallback != null) {
            dragCallback.onDrag(getContentView(), currentEvent);
        }
    }

    /**
     * Threshold in raw pixels on either axis; subclasses may override it.
     */
    protected int minMoveDistance() {
        return 10;
    }

    /**
     * 拖动停靠动画完成后调用
     */
    protected void onPullOver() {

    }

    /**
     * Coordinates are raw screen positions taken from MotionEvent.getRawX/getRawY.
     */
    public static class DragEvent {
        private float startX;
        private float startY;
        private float posX;
        private float posY;

        private ActivityFloatView.DragEvent.Action currentAction;

        public enum Action {
            DRAG_START, DRAG_MOVE, DRAG_DROP, DRAG_CANCEL,
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public Action getAction() {
            return currentAction;
        }
    }

    public interface OnDragListener {
        void onDrag(View dragView, ActivityFloatView.DragEvent event);
    }

    /**
     * Wrapper that turns a touch sequence into window moves: onInterceptTouchEvent decides when a
     * drag begins, and onTouchEvent then carries it through to drop or cancel.
     */
    private class FloatContainer extends FrameLayout {

        private float startX;
        private float startY;
        private float startRelativeX;
        private float startRelativeY;
        private float currentX;
        private float currentY;

        private View contentView;

        private boolean intercepted; // 是否移动了，通过第一层过滤，是移动而不是点击
        /**
         * True until dragStart has fired for the current gesture, so the start is reported once.
         */
        private boolean actionNoneDrag;
        /**
         * Routes onTouchEvent into drag handling rather than normal FrameLayout handling.
         */
        private boolean isDuringAction;


        public FloatContainer(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            currentX = ev.getRawX();
            currentY = ev.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN resets all gesture state.
                    intercepted = false;
                    actionNoneDrag = true;
                    isDuringAction = false;
                    startX = currentX;
                    startY = currentY;
                    // Stores the finger's offset from the window origin, so the window keeps the
                    // same grip point while moving.
                    recordStartPosition(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (!intercepted) {
                        // Once a move is detected it stays true for the rest of the gesture.
                        intercepted = isMove();
                    }
                    if (intercepted && actionNoneDrag) {
                        dragStart(currentX, currentY);
                        actionNoneDrag = false;
                        isDuringAction = true;
                        if (action == MotionEvent.ACTION_UP) {
                            // An intercepted event never reaches onTouchEvent: drop here.
                            onTouchEvent(ev);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancel is reported only if a drag had actually started.
                    if (isDuringAction) {
                        dragCancel(currentX, currentY);
                    }
                    intercepted = false;
                    actionNoneDrag = false;
                    isDuringAction = false;
                    break;

            }
            // Returning true steals the rest of the gesture from the child, which receives
            // ACTION_CANCEL, and later events go to onTouchEvent.
            return intercepted | super.onInterceptTouchEvent(ev);
        }

        private boolean isMove() {
            // Example: start (100,100) and current (105,112) gives dy 12 > 10, a move; (108,109)
            // is still a tap.
            boolean over = Math.abs(currentX - startX) > minMoveDistance() || Math.abs(currentY - startY) > minMoveDistance();
            // Turning draggable off at runtime stops new drags even when a wrapper exists.
            return over && canUpdatePosition();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isDuringAction) {
                return super.onTouchEvent(event);
            }
            currentX = event.getRawX();
            currentY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // On release: final position first, then the drop notification, then the snap
                    // to the edge.
                    moveToPosition(event);
                    dragDrop(currentX, currentY);
                    moveToEdge();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveToPosition(event);
                    dragMoving(currentX, currentY);
                    break;
                // A cancelled drag also snaps to the edge.
                case MotionEvent.ACTION_CANCEL:
                    dragCancel(currentX, currentY);
                    moveToEdge();
                    break;
                default:
                    break;
            }
            return true;
        }

        private void recordStartPosition(MotionEvent event) {
            float rx = event.getRawX();
            float ry = event.getRawY();
            Point p = getAbsolutePos();
            startRelativeX = rx - p.x;
            startRelativeY = ry - p.y;
        }

        private void moveToPosition(MotionEvent event) {
            // Example: down at raw (300,500) with the window at (260,470) gives an offset of
            // (40,30); the finger at (400,600) then yields (360,570) before getPosInWindow adjusts
            // it.
            Point point = new Point((int) (event.getRawX() - startRelativeX), (int) (event.getRawY() - startRelativeY));
            point = getPosInWindow(point);
            setPos(point.x, point.y);
        }

        @SuppressLint("NewApi")
        private void moveToEdge() {
            // With pull-over off, the view stays where it was dropped and no scale animation runs.
            if (!enablePullOver) {
                return;
            }
            int gravity = getGravity();
            int screenWidth = DisplayUtil.getScreenWidth();

            // 吸附的边的位置
            int nearestEdge;
            // x is measured from the gravity edge: with RIGHT gravity 0 is the right edge; with
            // LEFT gravity the right edge is screenWidth - width (1080 - 120 = 960); with centred
            // gravity it is ± half that span.
            if (currentSide() == Gravity.RIGHT) {
                if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    nearestEdge = 0;
                } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    nearestEdge = screenWidth - getWidth();
                } else {
                    nearestEdge = (screenWidth - getWidth()) / 2;
                }
            } else {
                if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    nearestEdge = screenWidth - getWidth();
                } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    nearestEdge = 0;
                } else {
                    nearestEdge = -(screenWidth - getWidth()) / 2;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // Animates x from its current value to the edge over 250 ms, speeding up as it
                // goes; y is kept on each update.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(getPosX(), nearestEdge);
                valueAnimator.setDuration(250);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int newX = (Integer) animation.getAnimatedValue();
                        setPos(newX, getPosY());
                    }
                });
                if (!draggable) {
                    // 不可拖动 关闭缩放动画
                    dragRatio = 0;
                } else {
                    // Example: posX 700 and edge 960 in a 1080 px window gives 260*2/1080 ≈ 0.48,
                    // so the squash later narrows the view to about 86%. Distances over half the
                    // width give values above 1.
                    dragRatio = Math.abs((getPosX() - nearestEdge) * 1.0f) * 2 / DisplayUtil.getWindowWidth(ActivityDetector.getInstance().getTop());
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // 拖动结束后回调接口
                            onPullOver();
                            // 缩放动画
                            scaleSmall();
                            // scaleSmall builds scaleDownAnimation immediately before it is
                            // started here.
                            rootContainer.contentView.startAnimation(scaleDownAnimation);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                valueAnimator.start();
            } else {
                // Without ValueAnimator, the view jumps straight to the edge and the hook and
                // squash run at once.
                setPos(nearestEdge, getPosY());
                onPullOver();
                scaleSmall();
                rootContainer.contentView.startAnimation(scaleDownAnimation);
            }
        }

        private void scaleSmall() {
            Check.d(draggable, "只有Dragable属性为true才能启动这个动画");
            float x = 1.f;
            float y = 1.f;
            // Width shrinks by 30% per unit of dragRatio; height is unchanged.
            float xScale = 1.0f - dragRatio * 0.3f;
            float yScale = 1.0f;

            float fromXScale = x;
            float toXScale = x * xScale;
            float fromYScale = y;
            float toYScale = y * yScale;
            // The pivot is in pixels: the content's right edge when on the left side and its left
            // edge when on the right, so that edge stays fixed.
            int pivotX = currentSide() == Gravity.LEFT ? rootContainer.contentView.getWidth() : 0;
            scaleDownAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, pivotX, 0);

            // 50 ms squash, followed by a 50 ms recovery chained from its end.
            scaleDownAnimation.setDuration(50);
            scaleDownAnimation.setAnimationListener(new SimpleEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scaleRecover();
                    rootContainer.contentView.startAnimation(scaleRecoverAnimation);
                }
            });
        }

        private void scaleRecover() {
            Check.d(draggable, "只有Dragable属性为true才能启动这个动画");
            float x = 1.f;
            float y = 1.f;

            // Uses the same factor, so the recovery starts exactly where the squash ended.
            float xScale = 1.0f - dragRatio * 0.3f;
            float yScale = 1.0f;
            float fromXScale = x * xScale;
            float toXScale = x;
            float fromYScale = y * yScale;
            float toYScale = y;
            int pivotX = currentSide() == Gravity.LEFT ? rootContainer.contentView.getWidth() : 0;
            // No listener is attached, so the animation chain ends here.
            scaleRecoverAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, pivotX, 0);
            scaleRecoverAnimation.setDuration(50);
        }

    }
}
