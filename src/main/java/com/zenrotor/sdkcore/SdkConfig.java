package com.zenrotor.sdkcore;

public class SdkConfig {
    //是否显示实名信息引导界面 1显示  0不显示
    public static String SHOW_INDENTIFY = "1";
    //是否显示邀请码输入界面 1显示  0不显示
    public static String SHOW_INVITATION = "0";
}
