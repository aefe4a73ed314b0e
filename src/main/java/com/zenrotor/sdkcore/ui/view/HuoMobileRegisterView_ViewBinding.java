/*
 * Connects HuoMobileRegisterView's fields to views in its inflated layout. It routes the code
 * button, back link and confirm button to actionClick and the show-password checkbox to
 * pwdCheckChanged. The four views with listeners are kept in fields here so unbind can detach
 * them. unbind clears the target's seven view fields and all four listeners, and it throws if
 * called a second time.
 */
package com.zenrotor.sdkcore.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class HuoMobileRegisterView_ViewBinding implements Unbinder {
  private HuoMobileRegisterView target;

  /**
   * Each view-number field holds a view that received a listener; unbind uses it to remove that
   * listener.
   */
  private View view2131099696;

  private View view2131099790;

  private View view2131099692;

  private View view2131099693;

  @UiThread
  public HuoMobileRegisterView_ViewBinding(HuoMobileRegisterView target) {
    // Searches the target itself for the ids, so its layout must already be inflated into it.
    this(target, target);
  }

  @UiThread
  public HuoMobileRegisterView_ViewBinding(final HuoMobileRegisterView target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, with the quoted field name in the message.
    target.huoLlFastLogin = Utils.findRequiredViewAsType(source, R.id.huo_sdk_rl_login, "field 'huoLlFastLogin'", LinearLayout.class);
    target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tvErrorTip'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.huo_sdk_btn_code, "field 'btnCode' and method 'actionClick'");
    target.btnCode = Utils.castView(view, R.id.huo_sdk_btn_code, "field 'btnCode'", Button.class);
    view2131099692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_cb_show_pwd, "field 'cbShowPwd' and method 'pwdCheckChanged'");
    target.cbShowPwd = Utils.castView(view, R.id.huo_sdk_cb_show_pwd, "field 'cbShowPwd'", CheckBox.class);
    view2131099696 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.pwdCheckChanged();
      }
    });
    // The back link and confirm button have no target field; view2131099790 and view2131099693 are
    // the only references to them.
    view = Utils.findRequiredView(source, R.id.tv_back_login, "method 'actionClick'");
    view2131099790 = view;
    // Debouncing lets a fast double tap reach actionClick only once, so confirm does not send two
    // regm requests.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    HuoMobileRegisterView target = this.target;
    // Clearing this.target on the next line makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.huoLlFastLogin = null;
    target.tvErrorTip = null;
    target.etAccount = null;
    target.etPwd = null;
    target.etCode = null;
    target.btnCode = null;
    target.cbShowPwd = null;

    // Detaches every listener set in the constructor, including the checkbox's change listener
    // through the CompoundButton cast.
    view2131099692.setOnClickListener(null);
    view2131099692 = null;
    ((CompoundButton) view2131099696).setOnCheckedChangeListener(null);
    view2131099696 = null;
    view2131099790.setOnClickListener(null);
    view2131099790 = null;
    view2131099693.setOnClickListener(null);
    view2131099693 = null;
  }
}
