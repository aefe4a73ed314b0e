/*
 * Sets up a web view that forwards its loading and title events to two optional collaborators: a
 * title view and a load listener, both set after construction. Web links load inside the view,
 * while links with other schemes go to the system as an ACTION_VIEW intent. The callbacks read the
 * fields each time an event fires, so setting them before the first load means no events are
 * missed.
 */
package com.zenrotor.sdkweb.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK网页: JavaScript on, page title pushed to the title view, loading events passed to the listener.
 */
public class HuoWebView extends WebView {
    private ITitleView titleView;
    private IWebLoadListener webLoadListener;

    public HuoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // JavaScript must be on for pages to call a bridge added to this view, such as window.huo.
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // other schemes (e.g. a pay app's link) go to the app that handles them
                try {
                    // Started on the view's own context, so a tel: link goes to whatever app
                    // handles it.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns true even when no app took the link, so the web view never tries to load
                // a non-web url.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webLoadListener != null) {
                    webLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webLoadListener != null) {
                    webLoadListener.onPageFinished(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (webLoadListener != null) {
                    // The listener's answer is returned as it is, null included. A null answer
                    // lets the web view load the url normally, which is also what happens without
                    // a listener.
                    return webLoadListener.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are dropped while the title view does not follow the web, so its own
                // title stays.
                if (titleView != null && titleView.isTitleFollowWeb()) {
                    titleView.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webLoadListener != null) {
                    webLoadListener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void setTitleView(ITitleView titleView) {
        this.titleView = titleView;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setWebLoadLister(IWebLoadListener webLoadListener) {
        this.webLoadListener = webLoadListener;
    }
}
