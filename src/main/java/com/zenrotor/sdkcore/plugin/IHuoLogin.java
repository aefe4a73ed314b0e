package com.zenrotor.sdkcore.plugin;

import android.app.Activity;
import android.content.Context;

import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;

/**
 * 第三方登录插件 (QQ, WeChat, Weibo). The implementation is loaded by name:
 * plugin.sdklogin.ThirdLoginImpl.
 */
public interface IHuoLogin {

    void initShareSdk(Context context);

    void initQQ(String appId, String appSecret);

    void initWx(String appId, String appSecret);

    /**
     * 新浪微博
     */
    void initXinNan(String appId, String appSecret, String redirectUrl);

    /**
     * @param platform 2 QQ, 3 WeChat, 4 Weibo
     */
    void loginByThird(Activity activity, int platform, IHuoLoginListener listener);

    interface IHuoLoginListener {
        /**
         * @param code 1 success, -1 failure, anything else cancelled
         */
        void onLoginResult(int code, String message, ThirdLoginRequestBean info);
    }
}
