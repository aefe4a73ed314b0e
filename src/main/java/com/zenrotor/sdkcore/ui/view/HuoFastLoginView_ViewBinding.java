/*
 * Binds HuoFastLoginView's annotated fields and click handler in the way Butter Knife does. The
 * constructor looks up four required views by id in the source view, assigns them to the target's
 * fields, and wires the change-account text to fastChangeAccount through a debouncing listener. A
 * missing view or a wrong type throws at bind time. unbind reverses all of this and can run only
 * once.
 */
package com.zenrotor.sdkcore.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class HuoFastLoginView_ViewBinding implements Unbinder {
  private HuoFastLoginView target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view2131099736;

  @UiThread
  public HuoFastLoginView_ViewBinding(HuoFastLoginView target) {
    // The view is its own layout root, so it serves as both target and lookup source.
    this(target, target);
  }

  @UiThread
  public HuoFastLoginView_ViewBinding(final HuoFastLoginView target, View source) {
    this.target = target;

    View view;
    target.huoIvFastLoading = Utils.findRequiredViewAsType(source, R.id.huo_sdk_iv_fastLoading, "field 'huoIvFastLoading'", ImageView.class);
    target.huoTvFastUserName = Utils.findRequiredViewAsType(source, R.id.huo_sdk_tv_fastUserName, "field 'huoTvFastUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.huo_sdk_tv_fastChangeAccount, "field 'huoTvFastChangeAccount' and method 'fastChangeAccount'");
    target.huoTvFastChangeAccount = Utils.castView(view, R.id.huo_sdk_tv_fastChangeAccount, "field 'huoTvFastChangeAccount'", TextView.class);
    view2131099736 = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so
    // rapid taps call fastChangeAccount only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fastChangeAccount();
      }
    });
    target.huoLlFastLogin = Utils.findRequiredViewAsType(source, R.id.huo_sdk_ll_fast_login, "field 'huoLlFastLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuoFastLoginView target = this.target;
    // A second unbind throws because target was already cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.huoIvFastLoading = null;
    target.huoTvFastUserName = null;
    target.huoTvFastChangeAccount = null;
    target.huoLlFastLogin = null;

    view2131099736.setOnClickListener(null);
    view2131099736 = null;
  }
}
