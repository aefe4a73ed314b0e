/*
 * Shows a phone-number registration form inside a FrameLayout that inflates its layout into itself
 * and routes button clicks through actionClick. Requesting a code sends an SMS request for the
 * entered number. On success, it starts a 60-second countdown on the code button, driven by
 * handler posts once per second. Confirming checks the number, password and code locally, then
 * calls regm on ZenroTorManager. A result with a user saves the token and credentials and reports
 * login success; otherwise it reports a login error. Navigation and the finishing activity both
 * come from the shared ViewStackManager.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkjar.util.RegExpUtil;

public class HuoMobileRegisterView extends FrameLayout {

    @BindView(R.id.huo_sdk_rl_login)
    LinearLayout huoLlFastLogin;
    @BindView(R.id.tv_error_tip)
    TextView tvErrorTip;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.huo_sdk_btn_code)
    Button btnCode;
    @BindView(R.id.huo_sdk_cb_show_pwd)
    CheckBox cbShowPwd;

    private ViewStackManager viewStackManager;
    /**
     * Created on the constructing thread, so the countdown steps run on that thread's looper;
     * onDetachedFromWindow drops every pending post.
     */
    Handler handler = new Handler();

    public HuoMobileRegisterView(@NonNull Context context) {
        this(context, null);
    }

    public HuoMobileRegisterView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoMobileRegisterView(@NonNull Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root makes the layout's views children of this view, so
        // ButterKnife.bind must come after it to find them.
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_phone_reg, this);
        ButterKnife.bind(this);
        // Sizes the form from the shorter screen side minus a 20dp margin on each side. For
        // example, a 1080x1920 screen at density 3 gives 1080 - 60*2 = 960 px, the same width in
        // either orientation.
        int shortSide = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        huoLlFastLogin.getLayoutParams().width = shortSide - SizeUtils.dp2px(20f) * 2;
        viewStackManager = ViewStackManager.getInstance();
    }

    @OnClick({R.id.huo_sdk_btn_confirm, R.id.tv_back_login, R.id.huo_sdk_btn_code})
    void actionClick(View view) {
        switch (view.getId()) {
            case R.id.huo_sdk_btn_confirm:
                regByPhone();
                break;
            case R.id.tv_back_login:
                // Returns to the login view held by UserActivity and drops this form from the view
                // stack.
                viewStackManager.showView(getUserActivity().getHuoLoginView());
                viewStackManager.removeView(this);
                break;
            case R.id.huo_sdk_btn_code:
                sendSms();
                break;
            default:
                break;
        }
    }

    private void regByPhone() {
        // The checks run in order and stop at the first failure with one toast. Length is measured
        // after trimming, so "  abc12 " trims to 5 characters and is rejected.
        if (!RegexUtils.isMobileSimple(getAccount())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        } else if (getPwd().length() < 6) {
            ToastUtils.showShort("密码由6位以上英文或数字组成");
            return;
        } else if (RegExpUtil.isSimplePassword(getPwd())) {
            ToastUtils.showShort("亲，密码太简单，请重新输入");
            return;
        } else if (TextUtils.isEmpty(getCode())) {
            ToastUtils.showShort("请先输入验证码");
            return;
        }

        Sms sms = new Sms();
        // Uses the same type value as the Sms built in sendSms.
        sms.type = 1;
        sms.mobile = getAccount();
        sms.code = getCode();

        Mem mem = new Mem();
        mem.password = getPwd();
        // The progress dialog stays up until the request returns; both callbacks dismiss it.
        DialogUtil.showDialog(getContext(), "登录中...");
        ZenroTorManager.getInstance().regm(sms, mem, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                DialogUtil.dismissDialog();
                // A success callback with a null user still counts as a login failure, reported
                // with code -1.
                if (user != null) {
                    LoginControl.saveUserToken(user.user_token);

                    //记录注册或登陆的账号
                    if (!UserLoginInfodao.getInstance(Utils.getApp()).findUserLoginInfoByName(getAccount())) {
                        UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());
                    } else {
                        UserLoginInfodao.getInstance(Utils.getApp()).deleteUserLoginByName(getAccount());
                        UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());
                    }

                    ZenroTorManager.getInstance().setNotice(user.notice);
                    getUserActivity().callBackFinish();
                    // The notice is set and the activity is finished before loginSuccess receives
                    // mem_id and cp_user_token.
                    ZenroTorManager.getInstance().loginSuccess(user.mem_id, user.cp_user_token);

                } else {
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginError(-1, "登录失败");
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                DialogUtil.dismissDialog();
                // Passes the server's code and message through unchanged. The activity is not
                // finished, so the form stays open for another attempt.
                ZenroTorManager.getInstance().loginError(code, msg);
            }
        });
    }

    private void sendSms() {
        // Only the phone number is checked; password and code are not needed to request an SMS.
        if (!RegexUtils.isMobileSimple(getAccount())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        ZenroTorManager.getInstance().send(new Sms(1, getAccount()), new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                startCodeTime(60);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void startCodeTime(int cnt) {
        // Keeps the remaining seconds in the button's tag so each delayed step reads the count
        // from the button. For example, 60 disables the button and shows 60 with a seconds suffix,
        // then 59, 58 and so on. At 0 the label and clickability are restored, about 60 s after
        // the start.
        btnCode.setTag(cnt);
        if (cnt <= 0) {
            btnCode.setText("获取");
            btnCode.setClickable(true);
            return;
        }
        // Making the button unclickable blocks a new SMS request while the countdown is running.
        btnCode.setClickable(false);
        btnCode.setText(cnt + "秒");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unboxes the Integer stored by setTag; the tag is always set at the start of
                // startCodeTime, before any step is posted.
                int cnt = (int) btnCode.getTag();
                startCodeTime(cnt - 1);
            }
        }, 1000);
    }



    @OnCheckedChanged(R.id.huo_sdk_cb_show_pwd)
    public void pwdCheckChanged() {
        // Switches between a visible-password and a hidden-password text type depending on the
        // checkbox.
        etPwd.setInputType(cbShowPwd.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor back at the end of the text after the input type changes.
        etPwd.setSelection(etPwd.getText().length());
    }

    public UserActivity getUserActivity() {
        // The cast throws ClassCastException if the stack's activity is not a UserActivity.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    private String getAccount() {
        // Each getter trims the field's text, so leading and trailing spaces never reach
        // validation or the server.
        return etAccount.getText().toString().trim();
    }

    private String getPwd() {
        return etPwd.getText().toString().trim();
    }

    private String getCode() {
        return etCode.getText().toString().trim();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes queued countdown steps so none runs against a detached view.
        handler.removeCallbacksAndMessages(null);
    }
}
