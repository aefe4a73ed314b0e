/*
 * Three constants with no fields or behaviour attached.
 */
package com.zenrotor.sdkcore.ui.floatview.util.activity;

/**
 * 游戏页面最近一次的生命周期状态
 */
public enum ActivityLifeCycle {
    LIFE_ON_RESUME, LIFE_ON_PAUSE, LIFE_ON_DESTROY
}
