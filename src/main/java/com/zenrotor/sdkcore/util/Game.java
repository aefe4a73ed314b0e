package com.zenrotor.sdkcore.util;

/**
 * 游戏信息，经 MapUtil 转为 game-* 表单字段
 */
public class Game {
    public String pkg_name; // 包名
    public String app_ver;  // 游戏版本
    public String h_ver;
    public String sdk_ver;  // sdk版本
}
