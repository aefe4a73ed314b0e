package com.zenrotor.sdkcore;

import com.zenrotor.sdkcore.domain.pojo.OauthInfo;

import java.util.List;

/**
 * SDK 运行时状态
 */
public class SdkConstant {
    public static final String SDK_VER = "1.0.0";

    //请求携带的用户token（表单 token / 头 HS-Token），不能为 null
    public static String userToken = "";
    //最近一次上传的角色信息json
    public static String GAME_ROLE_INFO_JSON;
    //悬浮球初始位置（屏幕像素）
    public static int floatInitX;
    public static int floatInitY;
    //启动接口返回的第三方登录配置
    public static List<OauthInfo> thirdLoginInfoList;
}
