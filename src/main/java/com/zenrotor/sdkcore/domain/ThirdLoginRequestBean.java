/*
 * What a third-party sign-in reports back: platform type (5 QQ, 6 WeChat, 7 Weibo), open id,
 * access token, expiry time (seconds, as text), nickname and head image.
 */
package com.zenrotor.sdkcore.domain;

public class ThirdLoginRequestBean {
    private int type;
    private String openid;
    private String access_token;
    private String expires_date;
    private String nickname;
    private String head_img;

    public ThirdLoginRequestBean(int type, String openid, String access_token, String expires_date,
                                 String nickname, String head_img) {
        this.type = type;
        this.openid = openid;
        this.access_token = access_token;
        this.expires_date = expires_date;
        this.nickname = nickname;
        this.head_img = head_img;
    }

    public int getType() {
        return type;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_date() {
        return expires_date;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }
}
