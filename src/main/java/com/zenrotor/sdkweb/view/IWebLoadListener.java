package com.zenrotor.sdkweb.view;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page loading events of a HuoWebView.
 */
public interface IWebLoadListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Called off the main thread; a non-null answer is used instead of loading the url.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    void onProgressChanged(WebView view, int progress);
}
