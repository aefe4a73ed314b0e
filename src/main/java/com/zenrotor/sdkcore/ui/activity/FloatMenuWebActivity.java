/*
 * Shows the float menu's web page in a transparent HuoWebView. onCreate binds the view, applies
 * the edit-text helper, reads the float API URL and then sets up the view, which exposes a
 * JSCommonApi to page scripts under the name huo and loads the URL. The back key steps back
 * through web history before leaving, and the lifecycle methods pause, resume and finally detach
 * and destroy the web view.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.util.LocalLoadUtil;
import com.zenrotor.sdkcore.util.UserHandler;
import com.zenrotor.sdkcore.util.WebActivityEditTextUtil;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IWebLoadListener;

/**
 * 浮窗菜单网页页面
 */
public class FloatMenuWebActivity extends DLBasePluginActivity {
    @BindView(R.id.webview)
    HuoWebView webview;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_menu_web);
        ButterKnife.bind(this);
        WebActivityEditTextUtil.assistActivity(that);
        // initData runs first because setupUI loads url.
        initData();
        setupUI();
    }

    private void initData() {
        url = NetworkApi.getInstance().getFloatApi();
        LogUtils.e("float url=" + url);
    }

    private void setupUI() {
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Both the color and the background drawable's alpha are cleared so the area behind the
        // page shows through.
        webview.getBackground().setAlpha(0);
        // 注入js接口给JS调用
        JSCommonApi jsCommonApi = new JSCommonApi(that, webview, "andsdk");
        jsCommonApi.setIUserHandler(new UserHandler(that));
        // Page scripts reach this object through the global name huo; the UserHandler is given to
        // it before it is exposed.
        webview.addJavascriptInterface(jsCommonApi, "huo");
        webview.setWebLoadLister(new IWebLoadListener(){

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            // Every request is first offered to LocalLoadUtil with the asset manager of the
            // com.dordedor.sdkweb plugin, so pages can be served from that plugin's assets.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return LocalLoadUtil.loadRes(DLPluginManager.getInstance(that).getPackage("com.dordedor.sdkweb").assetManager, url);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {

            }
        });

        // Loaded only after the listener and JS interface are in place, so the first page already
        // has both.
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the web view has history; otherwise the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // 清除webview中所有view
        if (webview != null) {
            // Detaching before destroy follows the WebView rule that a destroyed view must not
            // remain in the view hierarchy.
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing in onStop rather than onPause keeps the page running while the activity is only
        // partly covered.
        webview.onPause();
    }

    @Override
    public void onResume() {
        // Zero animations make the activity appear with no transition.
        overridePendingTransition(0,0);
        super.onResume();
        webview.onResume();

    }
}
