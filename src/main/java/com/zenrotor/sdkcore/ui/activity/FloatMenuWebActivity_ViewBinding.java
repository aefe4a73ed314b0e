/*
 * Binds FloatMenuWebActivity's webview field to the view with id webview and clears the field
 * again on unbind.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkweb.view.HuoWebView;

public class FloatMenuWebActivity_ViewBinding implements Unbinder {
    private FloatMenuWebActivity target;

    @UiThread
    public FloatMenuWebActivity_ViewBinding(FloatMenuWebActivity target) {
        // By default the lookup covers the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FloatMenuWebActivity_ViewBinding(FloatMenuWebActivity target, View source) {
        this.target = target;

        // ButterKnife throws if the id is absent or is not a HuoWebView, so the layout must
        // contain it.
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", HuoWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FloatMenuWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first releases the activity and makes a second unbind throw.
        this.target = null;

        target.webview = null;
    }
}
