/*
 * Float menu settings; list is null when the answer has none.
 */
package com.zenrotor.sdkcore.domain.pojo;

import java.util.List;

/**
 * 浮窗菜单配置（登录返回的float_point）
 */
public class FloatInfo {
    public List<FloatItem> list;
}
