/*
 * Repeats a request while the response status is not a success. It stops once retryNum reaches
 * maxRetry and returns the last response, successful or not. An IOException from proceed is not
 * caught here and ends the attempts.
 */
package com.zenrotor.sdkcore.util;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {

    public int maxRetry;//最大重试次数

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //假如设置为3次重试的话，则每个请求最大可能请求4次（默认1次+3次重试）
        int retryNum = 0;

        LogUtils.e("retryNum", retryNum);

        Response response = chain.proceed(request);

        //如果请求后没请求成功，则重试
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            // Each failed response is closed before the next proceed, so its resources are
            // released.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
