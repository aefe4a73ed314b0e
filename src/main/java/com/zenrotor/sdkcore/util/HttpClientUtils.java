/*
 * Holds one process-wide OkHttpClient, built the first time getInstance is called through the
 * holder class. The constructor first decides whether debug logging is on. It then chains
 * interceptors in a fixed order: a connectivity check that fails fast with NoNetworkException,
 * request signing, retries, and, only in debug, request and response logging. netDebug is read
 * once in the constructor, so calling setNetDebug later changes the flag but does not add or
 * remove the LogInterceptor on the client already built.
 */
package com.zenrotor.sdkcore.util;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.sdkcore.domain.NoNetworkException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientUtils {

    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public static HttpClientUtils getInstance() {
        return HttpClientUtils.SingletonHolder.instance;
    }


    private boolean netDebug = false;

    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    private OkHttpClient httpClient;

    /**
     * Logging is on only when the app is debuggable and the named activity of another app exists
     * on the device; otherwise the utilcode log switch is turned off.
     */
    private void checkLogOpen() {
        // The log app turns request logging and web debugging on in a debuggable game only.
        boolean logOpen = AppUtils.isAppDebug() && ActivityUtils.isActivityExists("com.l2yc.openlog", "com.l2yc.activity.MainActivity");

        if (logOpen) {
            Log.e("Log", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
          }
        } else {
            LogUtils.getConfig().setLogSwitch(false);

        }
    }

    private HttpClientUtils() {

        checkLogOpen();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so an offline device fails here before any
        // signing, retry or logging happens.
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                if (!NetworkUtils.isConnected()) {
                    throw new NoNetworkException();
                }
                return chain.proceed(originalRequest);
            }
        });
        httpClientBuilder.addInterceptor(new SignInterceptor());
        httpClientBuilder.addInterceptor(new RetryIntercepter(3));

        if (netDebug) {
            httpClientBuilder.addInterceptor(new LogInterceptor());
        }

        // Each attempt gets the 30-second limits, so one call that RetryIntercepter repeats can
        // take several times that long in total.
        httpClient = httpClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }


    public OkHttpClient getHttpClient() {
        return httpClient;
    }


}
