/*
 * Shows the String extra "url" in a HuoWebView under a title bar. The hardware back key steps back
 * through the page history first and leaves the activity only when there is no history. The web
 * view is destroyed before the activity finishes tearing down.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.view.TitleView;
import com.zenrotor.sdkcore.util.WebActivityEditTextUtil;
import com.zenrotor.sdkweb.view.HuoWebView;

/**
 * 网页界面: shows String extra "url" under the title bar with String extra "title". Back on the
 * title bar closes it.
 */
public class WebViewActivity extends DLBasePluginActivity {
    private HuoWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_webview);
        WebActivityEditTextUtil.assistActivity(that);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        webview = (HuoWebView) findViewById(R.id.webview);

        // Both extras are read straight from the intent, so a missing "title" or "url" reaches the
        // views as null.
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history while there is any; after that, the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Destroying the web view releases its resources before the activity goes away.
        webview.destroy();
        super.onDestroy();
    }
}
