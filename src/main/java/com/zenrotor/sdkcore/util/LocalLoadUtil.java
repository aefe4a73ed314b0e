/*
 * Serves chosen WebView requests from the app's assets instead of the network. A URL qualifies
 * only if it contains "cfloat" and its suffix is a key in mimeTypeMap. The asset path is the URL
 * from its last "cfloat" onward. A missing asset is logged and gives null, so the WebView loads
 * the URL normally.
 */
package com.zenrotor.sdkcore.util;

import android.content.res.AssetManager;
import android.webkit.WebResourceResponse;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkjar.util.NotProguard;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@NotProguard
public class LocalLoadUtil {
    public final static String SDKWEB_PACKAGE = "com.dordedor.sdkweb";

    private static Map<String,String> mimeTypeMap = new HashMap<>();

    static {
        mimeTypeMap.put(".png","image/png");
        mimeTypeMap.put(".js", "application/x-javascript");
        mimeTypeMap.put(".css","text/css");
    }

    /**
     * Example: ".../h5/cfloat/js/app.js" opens the asset "cfloat/js/app.js" as
     * application/x-javascript. A ".html" URL, or "app.js?v=1", whose suffix runs to the end of
     * the URL, is not mapped and returns null.
     */
    public static WebResourceResponse loadRes(AssetManager assets,String url) {
        if(!url.contains("cfloat")) {
            return null;
        }

        int indexSuffixDot = url.lastIndexOf(".");
        String assetUrl = url.substring(url.lastIndexOf("cfloat"));
        if(indexSuffixDot > 0) {
            String suffix = url.substring(indexSuffixDot);
            if(mimeTypeMap.containsKey(suffix)) {
                InputStream inputStream = null;
                try {
                    inputStream = assets.open(assetUrl);

                    LogUtils.e("命中资源：" + url);
                    return new WebResourceResponse(mimeTypeMap.get(suffix), "UTF-8", inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        return null;
    }
}
