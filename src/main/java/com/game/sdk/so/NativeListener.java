/*
 * Outcome of SdkNativeApi.init: success, or failure with code and message.
 */
package com.game.sdk.so;

/**
 * SdkNativeApi.init 的结果回调（只回调一次）。
 */
public interface NativeListener {
    void onSuccess();

    void onFail(int code, String msg);
}
