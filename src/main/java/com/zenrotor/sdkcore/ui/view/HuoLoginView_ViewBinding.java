/*
 * Connects a HuoLoginView to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the matching field of the target. It attaches listeners
 * that send clicks to actionClick and checkbox changes to pwdCheckChanged. Each view that gets a
 * listener is also kept in a private field here, so unbind can detach that listener later. unbind
 * works once after construction: it clears the target's view fields and every listener, and a
 * second call throws IllegalStateException.
 */
package com.zenrotor.sdkcore.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class HuoLoginView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null value means the bindings are already
   * cleared.
   */
  private HuoLoginView target;

  /**
   * Each view-number field holds a view that received a listener, so unbind can remove it; views
   * without a listener are stored only on the target.
   */
  private View view2131099705;

  private View view2131099696;

  private View view2131099738;

  private View view2131099694;

  private View view2131099713;

  private View view2131099715;

  private View view2131099714;

  private View view2131099741;

  private View view2131099740;

  private View view2131099743;

  @UiThread
  public HuoLoginView_ViewBinding(HuoLoginView target) {
    // Uses the target as the root for the id search, so the layout's views must already be
    // children of the target when this runs.
    this(target, target);
  }

  @UiThread
  public HuoLoginView_ViewBinding(final HuoLoginView target, View source) {
    this.target = target;

    // Reused for every lookup that also needs a listener; its value is copied into the matching
    // field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.zenroTorRlLogin = Utils.findRequiredViewAsType(source, R.id.huo_sdk_rl_login, "field 'zenroTorRlLogin'", LinearLayout.class);
    target.ivZenroTorLogo = Utils.findRequiredViewAsType(source, R.id.huo_sdk_iv_logo, "field 'ivZenroTorLogo'", ImageView.class);
    // The view is looked up once. castView checks its type for the typed field, while the untyped
    // reference receives the click listener.
    view = Utils.findRequiredView(source, R.id.huo_sdk_ib_login_user_select, "field 'ibZenroTorLoginUserSelect' and method 'actionClick'");
    target.ibZenroTorLoginUserSelect = Utils.castView(view, R.id.huo_sdk_ib_login_user_select, "field 'ibZenroTorLoginUserSelect'", ImageButton.class);
    view2131099705 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled it, so
    // a fast double tap reaches actionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here shares actionClick, so the target must tell them apart by the
        // passed view's id.
        target.actionClick(p0);
      }
    });
    target.etLoginAccount = Utils.findRequiredViewAsType(source, R.id.huo_sdk_et_loginAccount, "field 'etLoginAccount'", EditText.class);
    target.etZenroTorLoginPwd = Utils.findRequiredViewAsType(source, R.id.huo_sdk_et_login_pwd, "field 'etZenroTorLoginPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.huo_sdk_cb_show_pwd, "field 'cbZenroTorShowPwd' and method 'pwdCheckChanged'");
    target.cbZenroTorShowPwd = Utils.castView(view, R.id.huo_sdk_cb_show_pwd, "field 'cbZenroTorShowPwd'", CheckBox.class);
    view2131099696 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.pwdCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_tv_login_submit_forget_pwd, "field 'tvZenroTorLoginSubmitForgetPwd' and method 'actionClick'");
    target.tvZenroTorLoginSubmitForgetPwd = Utils.castView(view, R.id.huo_sdk_tv_login_submit_forget_pwd, "field 'tvZenroTorLoginSubmitForgetPwd'", TextView.class);
    view2131099738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_btn_login_submit, "field 'btnZenroTorLoginSubmit' and method 'actionClick'");
    target.btnZenroTorLoginSubmit = Utils.castView(view, R.id.huo_sdk_btn_login_submit, "field 'btnZenroTorLoginSubmit'", Button.class);
    view2131099694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    // Bound without a listener, so unbind only clears the target's field for it.
    target.llZenroTorLoginThrid = Utils.findRequiredViewAsType(source, R.id.huo_sdk_ll_login_third, "field 'llZenroTorLoginThrid'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.huo_sdk_iv_login_qq, "field 'ivZenroTorLoginQQ' and method 'actionClick'");
    target.ivZenroTorLoginQQ = Utils.castView(view, R.id.huo_sdk_iv_login_qq, "field 'ivZenroTorLoginQQ'", ImageView.class);
    view2131099713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_iv_login_wx, "field 'ivZenroTorLoginWx' and method 'actionClick'");
    target.ivZenroTorLoginWx = Utils.castView(view, R.id.huo_sdk_iv_login_wx, "field 'ivZenroTorLoginWx'", ImageView.class);
    view2131099715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_iv_login_wb, "field 'ivZenroTorLoginWb' and method 'actionClick'");
    target.ivZenroTorLoginWb = Utils.castView(view, R.id.huo_sdk_iv_login_wb, "field 'ivZenroTorLoginWb'", ImageView.class);
    view2131099714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_tv_quick_register, "field 'tvZenroTorQuickRegister' and method 'actionClick'");
    target.tvZenroTorQuickRegister = Utils.castView(view, R.id.huo_sdk_tv_quick_register, "field 'tvZenroTorQuickRegister'", TextView.class);
    view2131099741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_tv_phone_register, "field 'tvZenroTorPhoneRegister' and method 'actionClick'");
    target.tvZenroTorPhoneRegister = Utils.castView(view, R.id.huo_sdk_tv_phone_register, "field 'tvZenroTorPhoneRegister'", TextView.class);
    view2131099740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    // This view gets a click listener but no target field, so view2131099743 is the only reference
    // to it.
    view = Utils.findRequiredView(source, R.id.huo_sdk_tv_username_register, "method 'actionClick'");
    view2131099743 = view;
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
    // Copies target to a local before clearing the field. The rest of the method can still clear
    // the view fields, and any later call fails at the null check.
    HuoLoginView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the target's references to the layout's views so they are not held through the target
    // after unbinding.
    target.zenroTorRlLogin = null;
    target.ivZenroTorLogo = null;
    target.ibZenroTorLoginUserSelect = null;
    target.etLoginAccount = null;
    target.etZenroTorLoginPwd = null;
    target.cbZenroTorShowPwd = null;
    target.tvZenroTorLoginSubmitForgetPwd = null;
    target.btnZenroTorLoginSubmit = null;
    target.llZenroTorLoginThrid = null;
    target.ivZenroTorLoginQQ = null;
    target.ivZenroTorLoginWx = null;
    target.ivZenroTorLoginWb = null;
    target.tvZenroTorQuickRegister = null;
    target.tvZenroTorPhoneRegister = null;
    target.llAccount = null;

    // Listeners are removed through the stored references because at least one listened view has
    // no target field. The checkbox needs the CompoundButton cast to clear its change listener.
    view2131099705.setOnClickListener(null);
    view2131099705 = null;
    ((CompoundButton) view2131099696).setOnCheckedChangeListener(null);
    view2131099696 = null;
    view2131099738.setOnClickListener(null);
    view2131099738 = null;
    view2131099694.setOnClickListener(null);
    view2131099694 = null;
    view2131099713.setOnClickListener(null);
    view2131099713 = null;
    view2131099715.setOnClickListener(null);
    view2131099715 = null;
    view2131099714.setOnClickListener(null);
    view2131099714 = null;
    view2131099741.setOnClickListener(null);
    view2131099741 = null;
    view2131099740.setOnClickListener(null);
    view2131099740 = null;
    view2131099743.setOnClickListener(null);
    view2131099743 = null;
  }
}
