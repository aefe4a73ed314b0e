/*
 * Answers the web layer's IUserHandler calls with values from SdkConstant, SdkNativeConstant and
 * PhoneInfoMap, and passes account actions to ZenroTorManager. setToken and resetToken write the
 * shared SdkConstant.userToken. Later request headers and parameter maps read that same token.
 * changeAccount and logout finish the hosting activity before handing control to the manager.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkweb.view.IUserHandler;

public class UserHandler implements IUserHandler {

    private Activity activity;

    public UserHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getToken() {
        return SdkConstant.userToken;
    }

    @Override
    public String getAgent() {
        return null;
    }

    @Override
    public String getAppId() {
        return PhoneInfoMap.getInstance().getAppId();
    }

    @Override
    public String getClientId() {
        return PhoneInfoMap.getInstance().getClientId();

    }

    @Override
    public void setToken(String token) {
        SdkConstant.userToken = token;
    }

    @Override
    public void resetToken() {
        // Stores an empty string, not null.
        SdkConstant.userToken = "";

    }

    @Override
    public void changeAccount() {
        //启动切换账号界面代码
        activity.finish();
        ZenroTorManager.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        //启动登录界面代码
        activity.finish();
        ZenroTorManager.getInstance().logout();
    }

    @Override
    public void loginRetUrl(String code) {

    }

    @Override
    public void switchFloat(int isOpen) {
        // Only 0 hides and 1 shows the float view; any other value is ignored.
        if (0 == isOpen) {
            ZenroTorManager.getInstance().removeFloatView();
        } else if (1 == isOpen) {
            ZenroTorManager.getInstance().showFloatView();
        }
    }


    @Override
    public String getRsaKey() {
        return SdkNativeConstant.RSA_PUBLIC_KEY;
    }

    @Override
    public String getRoleInfo() {
        return SdkConstant.GAME_ROLE_INFO_JSON;
    }

    @Override
    public String getClientKey() {
        return SdkNativeConstant.CLW_CLIENTKEY;
    }


}
