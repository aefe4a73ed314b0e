/*
 * Callback for requests whose answer is only logged: success logs the message at debug level,
 * failure logs code and message as an error.
 */
package com.zenrotor.sdkcore.domain;

import com.blankj.utilcode.util.LogUtils;

/**
 * 只记录日志的回调（心跳、行为事件）
 */
public class LogServerCallback extends BaseServerCallback<Object> {

    @Override
    public void onSuccess(Object data, String msg) {
        LogUtils.d("LogServerCallback", "ok " + msg);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtils.e("LogServerCallback", "code=" + code + " msg=" + msg);
    }
}
