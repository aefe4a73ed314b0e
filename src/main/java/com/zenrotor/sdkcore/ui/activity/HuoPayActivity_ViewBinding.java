/*
 * Wires HuoPayActivity's views and clicks. The constructor finds each required view in source,
 * casts it into the activity's fields, and gives the check icon, the pay button and the close icon
 * debouncing listeners that all call actionClick. The one-argument form binds against the window's
 * decor view, so setContentView must have run first. unbind clears the fields and listeners and
 * may run only once; a second call throws IllegalStateException.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class HuoPayActivity_ViewBinding implements Unbinder {
  private HuoPayActivity target;

  /**
   * These are kept only so unbind can remove their listeners.
   */
  private View huoIvCloseView;
  private View huoBtnPayView;
  private View huoIvCheckView;

  @UiThread
  public HuoPayActivity_ViewBinding(HuoPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HuoPayActivity_ViewBinding(final HuoPayActivity target, View source) {
    this.target = target;

    View view;
    target.llPayRoot = Utils.findRequiredViewAsType(source, R.id.huo_ll_pay_root, "field 'llPayRoot'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.huo_tv_price, "field 'tvPrice'", TextView.class);
    target.rvPay = Utils.findRequiredViewAsType(source, R.id.huo_rv_pay, "field 'rvPay'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.huo_iv_check, "field 'huoIvCheck' and method 'actionClick'");
    target.huoIvCheck = Utils.castView(view, R.id.huo_iv_check, "field 'huoIvCheck'", ImageView.class);
    huoIvCheckView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched, so
    // a double tap does not send two pay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    target.tvPtb = Utils.findRequiredViewAsType(source, R.id.tv_ptb, "field 'tvPtb'", TextView.class);
    target.tvPtbRmb = Utils.findRequiredViewAsType(source, R.id.tv_ptb_rmb, "field 'tvPtbRmb'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.huo_tv_product_name, "field 'tvName'", TextView.class);
    target.llPtbRoot = Utils.findRequiredViewAsType(source, R.id.ll_ptb_root, "field 'llPtbRoot'", LinearLayout.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    view = Utils.findRequiredView(source, R.id.huo_btn_pay, "field 'huoBtnPay' and method 'actionClick'");
    target.huoBtnPay = Utils.castView(view, R.id.huo_btn_pay, "field 'huoBtnPay'", Button.class);
    huoBtnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    // The close icon has no field in the activity; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.huo_iv_close, "method 'actionClick'");
    huoIvCloseView = view;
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
    HuoPayActivity target = this.target;
    // Clearing target first makes any later call hit this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPayRoot = null;
    target.tvPrice = null;
    target.rvPay = null;
    target.huoIvCheck = null;
    target.tvPtb = null;
    target.tvPtbRmb = null;
    target.tvName = null;
    target.llPtbRoot = null;
    target.viewLine = null;
    target.huoBtnPay = null;

    huoIvCheckView.setOnClickListener(null);
    huoIvCheckView = null;
    huoBtnPayView.setOnClickListener(null);
    huoBtnPayView = null;
    huoIvCloseView.setOnClickListener(null);
    huoIvCloseView = null;
  }
}
