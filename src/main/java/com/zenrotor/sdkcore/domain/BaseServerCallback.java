/*
 * Turns Retrofit responses carrying a Result wrapper into two callbacks: onSuccess for code 200
 * and onError for everything else. Code 1016 instead ends the session through the manager's
 * logoutExecute with the token-invalid type, and neither callback runs. Subclasses must implement
 * onSuccess and may override onError, which does nothing by default.
 */
package com.zenrotor.sdkcore.domain;

import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.domain.pojo.Result;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseServerCallback<T> implements Callback<Result<T>> {


    private int TYPE_NORMAL_LOGOUT = 1;  // 正常登出
    private int TYPE_SWITCH_ACCOUNT = 2; // 切换账号
    private int TYPE_TOKEN_INVALID = 3; // token失效 （正常登出）


    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        // A non-2xx status or a null body skips this block and falls through to the generic
        // parse-error message below.
        if (response.isSuccessful()) {
            try {
                Result<T> result = response.body();
                if (result != null) {
                    if (result.code == 200) {
                        onSuccess(result.data, result.msg);
                        return;
                    } else if (result.code == 1016) {
                        ZenroTorManager.getInstance().logoutExecute(TYPE_TOKEN_INVALID);
                        return;
                    } else {
                        onError(result.code, result.msg);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                submitError("格式解析出错，请稍后重试");
                return;
            }
        }
        submitError("格式解析出错，请稍后重试");
    }


    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        if (t instanceof IOException) {
            submitError("网络不给力哦，请检查网络设置");
        } else {
            submitError("服务器忙，请稍后重试");
        }
    }


    private void submitError(String msg) {
        // -1 marks errors raised on the client side; for example, a timeout IOException ends as
        // onError(-1, network message).
        onError(-1, msg);
    }


    protected void onError(int code, String msg) {
    }


    public abstract void onSuccess(T data, String msg);
}
