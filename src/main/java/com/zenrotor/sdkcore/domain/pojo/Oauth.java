/*
 * A third-party sign-in passed on to the server as the oauth-* form fields: platform type (5 QQ,
 * 6 WeChat, 7 Weibo), open id, access token, expiry time, nickname and head image.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Oauth {
    private int type;
    private String open_id;
    private String access_token;
    private int expires_date;
    private String nickname;
    private String head_img;

    public void setType(int type) {
        this.type = type;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_date(int expires_date) {
        this.expires_date = expires_date;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
