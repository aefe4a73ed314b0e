/*
 * Drives the account-and-password login panel of the SDK user screen. On construction it inflates
 * the layout, sizes the form to the narrower screen side, prefills the last saved account and
 * tries to load a third-party login plugin by reflection. Every click goes through actionClick,
 * which leads to password login, the saved-account popup, register views pushed on the
 * ViewStackManager, a forgot-password web page, or the plugin's third-party login. Both login
 * paths report through ZenroTorManager.loginSuccess or loginError. The popup, its adapter and the
 * row delete buttons share userInfoList, which userselect reloads from the local store on each
 * opening.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.OauthInfo;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.plugin.IHuoLogin;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkjar.util.RegExpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//用户登录
public class HuoLoginView extends FrameLayout {
    /**
     * Used only for the debug line written when the third-party plugin cannot be loaded.
     */
    private static final String TAG = HuoLoginView.class.getName();
    @BindView(R.id.huo_sdk_et_loginAccount)
    EditText etLoginAccount;
    @BindView(R.id.huo_sdk_et_login_pwd)
    EditText etZenroTorLoginPwd;
    @BindView(R.id.huo_sdk_cb_show_pwd)
    CheckBox cbZenroTorShowPwd;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.huo_sdk_ib_login_user_select)
    ImageButton ibZenroTorLoginUserSelect;
    @BindView(R.id.huo_sdk_tv_quick_register)
    TextView tvZenroTorQuickRegister;
    @BindView(R.id.huo_sdk_tv_phone_register)
    TextView tvZenroTorPhoneRegister;
    @BindView(R.id.huo_sdk_tv_login_submit_forget_pwd)
    TextView tvZenroTorLoginSubmitForgetPwd;
    @BindView(R.id.huo_sdk_rl_login)
    LinearLayout zenroTorRlLogin;
    @BindView(R.id.huo_sdk_btn_login_submit)
    Button btnZenroTorLoginSubmit;
    @BindView(R.id.huo_sdk_iv_logo)
    ImageView ivZenroTorLogo;
    @BindView(R.id.huo_sdk_iv_login_qq)
    ImageView ivZenroTorLoginQQ;
    @BindView(R.id.huo_sdk_iv_login_wb)
    ImageView ivZenroTorLoginWb;
    @BindView(R.id.huo_sdk_iv_login_wx)
    ImageView ivZenroTorLoginWx;
    @BindView(R.id.huo_sdk_ll_login_third)
    LinearLayout llZenroTorLoginThrid;

    /**
     * Stays null until the saved-account list is first opened with at least one entry; after that
     * the same window is reused.
     */
    private PopupWindow pw_select_user;
    /**
     * Created once; it reads userInfoList on every call, so a reloaded list is picked up after
     * notifyDataSetChanged.
     */
    private RecordUserAdapter pw_adapter;

    /**
     * Cached in initView; the register buttons push their views onto it.
     */
    private ViewStackManager viewStackManager;

    /**
     * Stays null when the plugin class cannot be instantiated; initThirdLogin makes the
     * third-party icons visible only after this is set.
     */
    private IHuoLogin iHuoLogin;

    public HuoLoginView(@NonNull Context context) {
        this(context, null);
    }

    public HuoLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs once per instance.
     */
    public HuoLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this FrameLayout; it must run before ButterKnife.bind,
        // which looks the views up among these children.
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_login, this);

        ButterKnife.bind(this);

        // The smaller side keeps the form the same width in both orientations, e.g. 1080 for a
        // 1080x1920 screen.
        int widthPixels = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());

        // Leaves a 20dp margin on each side: at density 3, 20dp is 60px, so 1080 - 120 gives
        // 960px.
        zenroTorRlLogin.getLayoutParams().width = widthPixels - SizeUtils.dp2px(20) * 2;

        viewStackManager = ViewStackManager.getInstance();

        // Prefill only when a last record exists and its username is non-empty; its password is
        // filled too, so login can be pressed at once.
        UserInfo info = UserLoginInfodao.getInstance(Utils.getApp()).getUserInfoLast();
        if (info != null && !TextUtils.isEmpty(info.username)) {
            etLoginAccount.setText(info.username);
            // Puts the cursor after the prefilled name.
            etLoginAccount.setSelection(info.username.length());
            etZenroTorLoginPwd.setText(info.password);
        }

        initThirdLogin();
    }

    private void initThirdLogin() {
        String className = IHuoLogin.class.getName();
        // Strips the simple name from the qualified name to get the package prefix, so
        // com.zenrotor.sdkcore.plugin.IHuoLogin yields com.zenrotor.sdkcore.plugin. and the plugin
        // class looked up is com.zenrotor.sdkcore.plugin.sdklogin.ThirdLoginImpl.
        String packagePath = className.substring(0, className.lastIndexOf(IHuoLogin.class.getSimpleName()));
        try {
            // Needs a public no-argument constructor; a missing class, a failed cast or any
            // exception thrown below goes to the catch block.
            iHuoLogin = (IHuoLogin) Class.forName(packagePath + "sdklogin.ThirdLoginImpl").newInstance();
            // The plugin is initialised only when the configured list has entries; otherwise no
            // icon is made visible here.
            if (SdkConstant.thirdLoginInfoList != null && SdkConstant.thirdLoginInfoList.size() > 0) {
                iHuoLogin.initShareSdk(Utils.getApp());
                for (OauthInfo info : SdkConstant.thirdLoginInfoList) {
                    // Each entry is matched by type: 5 shows the QQ icon and calls initQQ, 6 shows
                    // the Wx icon and calls initWx, 7 shows the Wb icon and calls initXinNan with
                    // the redirect URL. Other types are ignored, and any match also shows the
                    // container row.
                    if (5 == info.getType()) {
                        llZenroTorLoginThrid.setVisibility(VISIBLE);
                        ivZenroTorLoginQQ.setVisibility(VISIBLE);
                        iHuoLogin.initQQ(info.getApp_id(), info.getApp_secret());
                    } else if (6 == info.getType()) {
                        llZenroTorLoginThrid.setVisibility(VISIBLE);
                        ivZenroTorLoginWx.setVisibility(VISIBLE);
                        iHuoLogin.initWx(info.getApp_id(), info.getApp_secret());
                    } else if (7 == info.getType()) {
                        llZenroTorLoginThrid.setVisibility(VISIBLE);
                        ivZenroTorLoginWb.setVisibility(VISIBLE);
                        iHuoLogin.initXinNan(info.getApp_id(), info.getApp_secret(), info.getRedirect_url());
                    }
                }

                //该项目屏蔽第三方登录
                if ("187".equals(SdkNativeConstant.PROJECT_CODE)) {
                    // Runs after the loop, so it overrides the visibility set above, while the
                    // per-platform initialisation has already been done.
                    llZenroTorLoginThrid.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "没有添加第三方登陆插件");
        }
    }

    /**
     * One handler serves every listed view; it dispatches on the view id.
     */
    @OnClick({R.id.huo_sdk_tv_phone_register, R.id.huo_sdk_ib_login_user_select, R.id.huo_sdk_btn_login_submit, R.id.huo_sdk_tv_username_register, R.id.huo_sdk_tv_login_submit_forget_pwd, R.id.huo_sdk_iv_login_wx,
            R.id.huo_sdk_iv_login_qq, R.id.huo_sdk_tv_quick_register, R.id.huo_sdk_iv_login_wb})
    public void actionClick(View view) {
        // Disables the clicked view for 200 ms first, so a quick second tap on the same view is
        // ignored.
        delayTime200Click(view);
        switch (view.getId()) {
            case R.id.huo_sdk_btn_login_submit:
                //登录
                login();
                break;
            // The popup is anchored under the account row and takes that row's current width.
            case R.id.huo_sdk_ib_login_user_select:
                //选择保存的账号
                userselect(llAccount, llAccount.getWidth());
                break;
            // Quick register and username register open the same view kind, told apart only by the
            // type constant.
            case R.id.huo_sdk_tv_quick_register:
                //快速注册
                viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_FAST_REGISTER));
                break;
            case R.id.huo_sdk_tv_phone_register:
                //手机注册
                viewStackManager.addView(getUserActivity().getHuoMobileRegisterView());
                break;
            case R.id.huo_sdk_tv_username_register:
                //用户名注册
                viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER));
                break;
            case R.id.huo_sdk_tv_login_submit_forget_pwd:
                //忘记密码
                Map<String, String> params = new HashMap<>();
                // WebViewActivity receives its page address and title through the url and title
                // keys of this map.
                params.put("url", NetworkApi.getInstance().getForgetPwdApi());
                params.put("title", "找回密码");
                ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, params);
                break;
            // Each third-party icon passes its own platform code to loginByThird; the outcome
            // comes back through MyPlatformActionListener.onLoginResult.
            case R.id.huo_sdk_iv_login_qq:
                //qq第三方登录
                iHuoLogin.loginByThird(getUserActivity(), 2, new MyPlatformActionListener());
                break;
            case R.id.huo_sdk_iv_login_wx:
                //微信第三方登录
                iHuoLogin.loginByThird(getUserActivity(), 3, new MyPlatformActionListener());
                break;
            case R.id.huo_sdk_iv_login_wb:
                iHuoLogin.loginByThird(getUserActivity(), 4, new MyPlatformActionListener());
                break;
            default:
                break;
        }
    }


    @OnCheckedChanged(R.id.huo_sdk_cb_show_pwd)
    public void pwdCheckChanged() {
        //密码框显示和不显示
        if (cbZenroTorShowPwd.isChecked()) {
            // Visible-password input shows the characters; the else branch masks them again.
            etZenroTorLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etZenroTorLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Puts the cursor back at the end after the input type changes.
        etZenroTorLoginPwd.setSelection(etZenroTorLoginPwd.getText().length());
    }


    private void login() {
        // Checks run in order: account pattern first, then empty password, so each attempt shows
        // at most one toast and makes no request when a check fails.
        if (!RegExpUtil.isMatchAccount(getAccount())) {//用户名
            ToastUtils.showShort("账号只能由6到16位英文或数字组成");
        } else if (TextUtils.isEmpty(getPwd())) {
            ToastUtils.showShort("密码不能为空");
        } else {
            //用户名 密码登录
            DialogUtil.showDialog(getContext(), "登录中...");
            // getAccount and getPwd are read again inside the callback, so the saved record holds
            // the field contents at the time the response arrives.
            ZenroTorManager.getInstance().login(new Mem(getAccount(), getPwd()), new BaseServerCallback<User>() {
                @Override
                public void onSuccess(User user, String message) {
                    // The progress dialog is closed first on both the success and the error path.
                    DialogUtil.dismissDialog();
                    //对登录数据的操作
                    if (user != null) {
                        // The token is both persisted and held in SdkConstant.userToken for later
                        // use in this process.
                        LoginControl.saveUserToken(user.user_token);//保存用户TOKEN
                        SdkConstant.userToken = user.user_token;

                        // Either branch leaves one fresh record for this account: an existing one
                        // is deleted before saving, not saved twice.
                        if (!UserLoginInfodao.getInstance(Utils.getApp()).findUserLoginInfoByName(getAccount())) {
                            UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());
                        } else {
                            UserLoginInfodao.getInstance(Utils.getApp()).deleteUserLoginByName(getAccount());
                            UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());
                        }
                        ZenroTorManager.getInstance().setNotice(user.notice);
                        ZenroTorManager.getInstance().setFloatInfo(user.float_point);
                        // callBackFinish runs before loginSuccess is reported.
                        getUserActivity().callBackFinish();
                        //获取用户信息 (第三方回调接口方法) 用户中心及公告显示
                        ZenroTorManager.getInstance().loginSuccess(user.mem_id, user.cp_user_token);

                    } else {
                        // A success reply without a user is reported as error -1.
                        getUserActivity().callBackFinish();
                        ZenroTorManager.getInstance().loginError(-1, "登录失败");// 当获取不返回時的处理
                    }
                }

                @Override
                public void onError(int code, String message) {
                    DialogUtil.dismissDialog();
                    // The server code and message are passed on unchanged, and callBackFinish is
                    // not called, so the form stays for another try.
                    ZenroTorManager.getInstance().loginError(code, message);
                }
            });
        }
    }

    /**
     * 显示保存了的账号
     */
    private void userselect(View parent, int width) {
        // Works as a toggle: tapping while the popup is showing only closes it.
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
            return;
        } else {
            //从数据库取出保存的账号,如果取不到则不显示账号列表
            userInfoList = UserLoginInfodao.getInstance(Utils.getApp()).getUserLoginInfo();

            // With no saved records nothing is shown and the popup is not built.
            if (userInfoList == null || userInfoList.isEmpty()) {
                return;
            }

            if (pw_adapter == null) {
                pw_adapter = new RecordUserAdapter();
            }
            // The window is built only on the first opening; later openings only refresh the rows
            // from the reloaded list.
            if (pw_select_user == null) {
                View view = LayoutInflater.from(getUserActivity()).inflate(R.layout.huo_sdk_pop_record_account, null);
                ListView lv = (ListView) view.findViewById(R.id.huo_sdk_lv_pw);
                lv.setCacheColorHint(Color.TRANSPARENT);
                lv.setAdapter(pw_adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a row closes the popup and fills both fields from that record.
                        pw_select_user.dismiss();

                        UserInfo info = userInfoList.get(position);

                        etLoginAccount.setText(info.username);
                        etZenroTorLoginPwd.setText(info.password);
                    }
                });
                // Focusable, so it takes input focus; the background drawable set next lets
                // touches outside close it.
                pw_select_user = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw_select_user.setContentView(view);
            } else {
                pw_adapter.notifyDataSetChanged();
            }
            // Drops directly under the anchor with no offset.
            pw_select_user.showAsDropDown(parent, 0, 0);

        }

    }

    /**
     * Shared by userselect, the item click listener and RecordUserAdapter; null until the list is
     * first opened.
     */
    private List<UserInfo> userInfoList;

    /**
     * Trimmed, so leading and trailing spaces never reach validation, the server or the saved
     * record.
     */
    private String getAccount() {
        return etLoginAccount.getText().toString().trim();
    }

    /**
     * Also trimmed: a typed "abc " is sent and saved as "abc".
     */
    private String getPwd() {
        return etZenroTorLoginPwd.getText().toString().trim();
    }

    private class RecordUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates a new row only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getUserActivity()).inflate(R.layout.huo_sdk_pop_record_account_list_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.huo_sdk_tv_username);
            ImageButton ibDelete = (ImageButton) convertView.findViewById(R.id.huo_sdk_iv_delete);

            // A new listener is set on every bind, so it captures the position this row shows now.
            ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both fields when the deleted name matches the trimmed account text.
                    if (etLoginAccount.getText().toString().trim().equals(userInfoList.get(position).username)) {
                        //如果删除的是输入框显示的则不显示
                        etLoginAccount.setText("");
                        etZenroTorLoginPwd.setText("");
                    }
                    // The record is removed from the store and then from the shared list, so the
                    // two stay in step.
                    UserLoginInfodao.getInstance(getUserActivity()).deleteUserLoginByName(userInfoList.get(position).username);
                    userInfoList.remove(position);
                    if (pw_adapter != null) {
                        // Removing the last entry closes the popup before the refresh.
                        if (userInfoList.isEmpty()) {
                            pw_select_user.dismiss();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            tv.setText(userInfoList.get(position).username);
            return convertView;
        }
    }

    public UserActivity getUserActivity() {
        // Casts whatever activity ViewStackManager holds; a different activity type throws
        // ClassCastException.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    private void delayTime200Click(final View v) {
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enables the view through its own message queue 200 ms later.
                v.setEnabled(true);
            }
        }, 200);
    }

    /**
     * 把第三方登录信息提交的自己服务器
     */
    private void submitThirdLogin(ThirdLoginRequestBean threeLoginInfo) {
        // Copies the plugin's result into the Oauth request sent to the SDK server.
        Oauth oauth = new Oauth();
        oauth.setType(threeLoginInfo.getType());
        oauth.setOpen_id(threeLoginInfo.getOpenid());
        oauth.setAccess_token(threeLoginInfo.getAccess_token());

        try {
            // A non-numeric or null expiry falls back to 0: "7200" becomes 7200, "" becomes 0.
            oauth.setExpires_date(Integer.parseInt(threeLoginInfo.getExpires_date()));
        } catch (Exception e) {
            oauth.setExpires_date(0);
        }

        oauth.setNickname(threeLoginInfo.getNickname());
        oauth.setHead_img(threeLoginInfo.getHead_img());


        // Unlike password login, this path shows no progress dialog, does not set
        // SdkConstant.userToken or the float info, and saves no login record.
        ZenroTorManager.getInstance().loginOauth(oauth, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                if (user != null) {
                    LoginControl.saveUserToken(user.user_token);//保存用户TOKEN
                    ZenroTorManager.getInstance().setNotice(user.notice);
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginSuccess(user.mem_id, user.cp_user_token);//获取用户信息 (第三方回调接口方法) 用户中心及公告显示
                } else {
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginError(-1, "登录失败");// 当获取不返回時的处理
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Every error is reported as -1 with a fixed message, dropping the server code,
                // and the activity is finished as well.
                ZenroTorManager.getInstance().loginError(-1, "登录失败");// 当获取不返回時的处理
                getUserActivity().callBackFinish();
            }
        });
    }

    private class MyPlatformActionListener implements IHuoLogin.IHuoLoginListener {

        @Override
        public void onLoginResult(int code, String message, ThirdLoginRequestBean threeLoginInfo) {
            // Code 1 submits the result to the server, -1 shows a failure toast, and any other
            // code is treated as cancelled.
            if (code == 1) {
                submitThirdLogin(threeLoginInfo);
            } else if (code == -1) {
                ToastUtils.showShort("登陆失败");
            } else {
                ToastUtils.showShort("登陆取消");
            }
        }
    }

}
