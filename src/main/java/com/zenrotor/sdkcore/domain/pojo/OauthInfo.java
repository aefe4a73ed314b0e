/*
 * Fields are private with only getters and no constructor, so they are set by deserialization;
 * SdkConstant.thirdLoginInfoList holds the list.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * 第三方登录配置：type 5 QQ，6 微信，7 微博
 */
public class OauthInfo {
    private int type;
    private String app_id;
    private String app_secret;
    private String redirect_url;

    public int getType() {
        return type;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
