/*
 * Binds PayWxWebViewActivity's webview and titleView fields to the views with those ids and clears
 * both fields on unbind.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.view.TitleView;
import com.zenrotor.sdkweb.view.HuoWebView;

public class PayWxWebViewActivity_ViewBinding implements Unbinder {
  private PayWxWebViewActivity target;

  @UiThread
  public PayWxWebViewActivity_ViewBinding(PayWxWebViewActivity target) {
    // With no source view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWxWebViewActivity_ViewBinding(PayWxWebViewActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or has a different view type, so both views
    // must be in the layout.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", HuoWebView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWxWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target releases the activity; a repeated unbind hits the null check and throws.
    this.target = null;

    target.webview = null;
    target.titleView = null;
  }
}
