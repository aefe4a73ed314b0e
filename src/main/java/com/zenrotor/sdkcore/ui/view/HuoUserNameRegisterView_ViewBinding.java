/*
 * Connects HuoUserNameRegisterView to its inflated layout. The constructor looks up each required
 * child by id and stores it in the view's fields. It then attaches listeners that forward checkbox
 * changes to pwdCheckChanged and clicks to backLogin and clickConfirm. The views that carry
 * listeners are kept here so unbind can detach those listeners and clear every reference it set.
 */
package com.zenrotor.sdkcore.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class HuoUserNameRegisterView_ViewBinding implements Unbinder {
  private HuoUserNameRegisterView target;

  /**
   * The three views with listeners are held only so that unbind can remove their listeners.
   */
  private View view2131099696;

  private View view2131099790;

  private View view2131099693;

  @UiThread
  public HuoUserNameRegisterView_ViewBinding(HuoUserNameRegisterView target) {
    // Searches for the children within the target view itself.
    this(target, target);
  }

  @UiThread
  public HuoUserNameRegisterView_ViewBinding(final HuoUserNameRegisterView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time rather than later as a null field.
    target.zenroTorRlLogin = Utils.findRequiredViewAsType(source, R.id.huo_sdk_rl_login, "field 'zenroTorRlLogin'", LinearLayout.class);
    target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tvErrorTip'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.zenroTorTitleText = Utils.findRequiredViewAsType(source, R.id.huo_sdk_title_text, "field 'zenroTorTitleText'", TextView.class);
    // The checkbox is looked up once and used both for the field and for the change listener.
    view = Utils.findRequiredView(source, R.id.huo_sdk_cb_show_pwd, "field 'cbZenroTorShowPwd' and method 'pwdCheckChanged'");
    target.cbZenroTorShowPwd = Utils.castView(view, R.id.huo_sdk_cb_show_pwd, "field 'cbZenroTorShowPwd'", CheckBox.class);
    view2131099696 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.pwdCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_login, "method 'backLogin'");
    view2131099790 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.huo_sdk_btn_confirm, "method 'clickConfirm'");
    view2131099693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HuoUserNameRegisterView target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zenroTorRlLogin = null;
    target.tvErrorTip = null;
    target.etAccount = null;
    target.etPwd = null;
    target.zenroTorTitleText = null;
    target.cbZenroTorShowPwd = null;

    ((CompoundButton) view2131099696).setOnCheckedChangeListener(null);
    view2131099696 = null;
    view2131099790.setOnClickListener(null);
    view2131099790 = null;
    view2131099693.setOnClickListener(null);
    view2131099693 = null;
  }
}
