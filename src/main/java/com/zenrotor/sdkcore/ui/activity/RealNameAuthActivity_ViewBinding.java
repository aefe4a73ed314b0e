/*
 * Binds RealNameAuthActivity's views for ButterKnife. The constructor finds tv_cert, ib_change,
 * huo_sdk_btn_confirm and huo_sdk_close in the source view and assigns tvCert. It sends each
 * view's clicks through a DebouncingOnClickListener to actionClick. Each view is kept in a field
 * so that unbind() can remove its listener and drop it. After unbind, the binding cannot be used
 * again.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class RealNameAuthActivity_ViewBinding implements Unbinder {
  private RealNameAuthActivity target;

  private View view2131099791;

  private View view2131099749;

  private View view2131099693;

  private View view2131099697;

  @UiThread
  public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target) {
    // Binds against the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameAuthActivity_ViewBinding(final RealNameAuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the text names the field and method in
    // that error. tv_cert is both the tvCert field and a click target.
    view = Utils.findRequiredView(source, R.id.tv_cert, "field 'tvCert' and method 'actionClick'");
    target.tvCert = Utils.findRequiredViewAsType(view, R.id.tv_cert, "field 'tvCert'", TextView.class);
    view2131099791 = view;
    // A debounced listener ignores a rapid second click, so a double tap does not run actionClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_change, "method 'actionClick'");
    view2131099749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_btn_confirm, "method 'actionClick'");
    view2131099693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_close, "method 'actionClick'");
    view2131099697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameAuthActivity target = this.target;
    // target is nulled on the first call, so a second unbind() throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCert = null;

    // Each listener is removed before its reference is dropped, so these views no longer call back
    // into the activity.
    view2131099791.setOnClickListener(null);
    view2131099791 = null;
    view2131099749.setOnClickListener(null);
    view2131099749 = null;
    view2131099693.setOnClickListener(null);
    view2131099693 = null;
    view2131099697.setOnClickListener(null);
    view2131099697 = null;
  }
}
