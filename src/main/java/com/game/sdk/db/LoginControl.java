package com.game.sdk.db;

import android.text.TextUtils;

import com.zenrotor.sdkcore.SdkConstant;

/**
 * 登录状态：保存登录用户的token
 * The token of the logged-in user, kept for the life of the process.
 */
public class LoginControl {
    private static String userToken;

    public static boolean isLogin() {
        return !TextUtils.isEmpty(userToken);
    }

    public static void clearLogin() {
        userToken = null;
    }

    /**
     * Also makes it the token every request sends (form field token, header HS-Token).
     */
    public static void saveUserToken(String token) {
        userToken = token;
        if (token != null) {
            SdkConstant.userToken = token;
        }
    }
}
