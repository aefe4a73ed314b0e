/*
 * Stand-in for the third-party sign-in plugin (the QQ, WeChat and Weibo sign-in SDKs), which this
 * build cannot have. Signing in needs no app: it reports at once a user derived from the platform
 * and the app id the platform was set up with (the same open id every time for that pair, a fresh
 * access token valid for two hours). isWeixinAvilible really asks the PackageManager.
 */
package com.zenrotor.sdkcore.plugin.sdklogin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;
import com.zenrotor.sdkcore.plugin.IHuoLogin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ThirdLoginImpl implements IHuoLogin {
    // oauth type (5 QQ, 6 WeChat, 7 Weibo, as in startup's oauth_list) -> app id
    private final Map<Integer, String> appIds = new HashMap<>();

    @Override
    public void initShareSdk(Context context) {
        // nothing to set up without the real SDKs
    }

    @Override
    public void initQQ(String appId, String appSecret) {
        appIds.put(5, appId);
    }

    @Override
    public void initWx(String appId, String appSecret) {
        appIds.put(6, appId);
    }

    @Override
    public void initXinNan(String appId, String appSecret, String redirectUrl) {
        appIds.put(7, appId);
    }

    /**
     * @param platform 2 QQ, 3 WeChat, 4 Weibo
     */
    @Override
    public void loginByThird(Activity activity, int platform, IHuoLoginListener listener) {
        int type = platform + 3;
        String appId = appIds.get(type);
        if (appId == null) {
            listener.onLoginResult(-1, "该登录方式未配置", null);
            return;
        }
        String openId = UUID.nameUUIDFromBytes((type + ":" + appId).getBytes()).toString().replace("-", "");
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String expiresDate = String.valueOf(System.currentTimeMillis() / 1000 + 7200);
        listener.onLoginResult(1, "登录成功",
                new ThirdLoginRequestBean(type, openId, accessToken, expiresDate, "user_" + openId.substring(0, 8), ""));
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
