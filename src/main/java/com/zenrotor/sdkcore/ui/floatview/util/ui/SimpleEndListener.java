/*
 * Empty start and repeat callbacks leave onAnimationEnd as the only method a subclass must
 * implement.
 */
package com.zenrotor.sdkcore.ui.floatview.util.ui;

import android.view.animation.Animation;

/**
 * 只关心动画结束的监听器
 */
public abstract class SimpleEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
