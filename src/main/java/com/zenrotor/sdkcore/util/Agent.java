package com.zenrotor.sdkcore.util;

/**
 * 渠道信息，经 MapUtil 转为 agent-* 表单字段
 */
public class Agent {
    public String ch;      // 对接渠道
    public String sub_ch;  // 分包渠道
}
