/*
 * Signs in automatically with the most recently stored account as soon as this view is shown,
 * displaying a spinning indicator and a welcome line. Making the view VISIBLE reads the last saved
 * username and password. If both are present, a login request is sent; otherwise the view swaps
 * itself for the regular login view through ViewStackManager. A successful reply is handled after
 * a one-second delay: the token and credentials are stored, the notice and float info are handed
 * to ZenroTorManager, the activity is finished and success is reported. A failed reply, or a tap
 * on change-account, swaps to the regular login view. The handler and removeFastLogin together
 * make sure a late success does nothing once the user has switched away.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;

public class HuoFastLoginView extends FrameLayout {
    @BindView(R.id.huo_sdk_iv_fastLoading)
    ImageView huoIvFastLoading;
    @BindView(R.id.huo_sdk_tv_fastUserName)
    TextView huoTvFastUserName;
    @BindView(R.id.huo_sdk_tv_fastChangeAccount)
    TextView huoTvFastChangeAccount;
    @BindView(R.id.huo_sdk_ll_fast_login)
    LinearLayout huoLlFastLogin;

    /**
     * Created with the looper of the thread that builds the view. It carries the delayed success
     * step, so a single removeCallbacksAndMessages call can cancel that step.
     */
    Handler handler = new Handler();
    private ViewStackManager viewStackManager;
    /**
     * Set when the user switches account. A success callback that arrives after the switch posts a
     * fresh runnable that the cancel could not have removed, so the runnable checks this flag
     * itself.
     */
    private boolean removeFastLogin = false;

    public HuoFastLoginView(@NonNull Context context) {
        this(context, null);
    }

    public HuoFastLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors all delegate here, so setupUI runs exactly once per instance.
     */
    public HuoFastLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    private void setupUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_fast_login, this);
        ButterKnife.bind(this);
        removeFastLogin = false;
        // Uses the shorter screen side so the card is equally wide in portrait and landscape.
        // Example: on a 1080x1920 screen at density 3, dp2px(20) is 60, so the width is 1080 - 120
        // = 960 px.
        int shortSide = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        huoLlFastLogin.getLayoutParams().width = shortSide - 2 * SizeUtils.dp2px(20);
        viewStackManager = ViewStackManager.getInstance();
        huoIvFastLoading.setAnimation(rotaAnimation());
    }

    private Animation rotaAnimation() {
        // The pivot is at 0.5 of the view's own width and height, so the indicator spins around
        // its centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        // Each cycle lasts 888 ms at constant speed and restarts from 0 without end.
        rotateAnimation.setDuration(888);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only showing the view triggers a login; hiding it just passes the change to super.
        if (visibility == View.VISIBLE) {
            UserInfo userInfo = UserLoginInfodao.getInstance(getUserActivity()).getUserInfoLast();//获取最后一个登录帐号
            // An account is used only if both its username and password are non-empty. The login
            // view is added before this one is removed, so the stack is never left empty.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)) {
                huoTvFastUserName.setText("欢迎您，" + userInfo.username);
                submitLogin(userInfo.username, userInfo.password);
            } else {
                viewStackManager.addView(getUserActivity().getHuoLoginView());
                viewStackManager.removeView(this);
            }
        }
    }

    private void submitLogin(final String userName, final String password) {
        ZenroTorManager.getInstance().login(new Mem(userName, password), new BaseServerCallback<User>() {
            @Override
            public void onSuccess(final User user, String message) {
                // During this 1000 ms window, a tap on change-account or detaching the view
                // removes the runnable before it runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!removeFastLogin) {
                            // A success reply without a user object is treated as a failure: the
                            // activity is finished and error -1 is reported.
                            if (user != null) {
                                LoginControl.saveUserToken(user.user_token);
                                SdkConstant.userToken = user.user_token;
                                // Whether or not a record exists, the path ends with
                                // saveUserLoginInfo for this name and password; any existing
                                // record is deleted first.
                                if (!UserLoginInfodao.getInstance(Utils.getApp()).findUserLoginInfoByName(userName)) {//如果該用戶不存在，则插入數據
                                    UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(userName, password);
                                } else {//如果用戶存在，那麽更新該用戶數據
                                    UserLoginInfodao.getInstance(Utils.getApp()).deleteUserLoginByName(userName);
                                    UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(userName, password);
                                }
                                ZenroTorManager.getInstance().setNotice(user.notice);
                                ZenroTorManager.getInstance().setFloatInfo(user.float_point);
                                getUserActivity().callBackFinish();
                                ZenroTorManager.getInstance().loginSuccess(user.mem_id, user.cp_user_token);

                            } else {
                                getUserActivity().callBackFinish();
                                ZenroTorManager.getInstance().loginError(-1, "登录失败");
                            }
                        }
                    }
                }, 1000);

            }

            @Override
            public void onError(int errorCode, String message) {
                // Any error code sends the user to the manual login view instead of retrying.
                viewStackManager.addView(getUserActivity().getHuoLoginView());
                viewStackManager.removeView(HuoFastLoginView.this);
            }
        });
    }

    @OnClick(R.id.huo_sdk_tv_fastChangeAccount)
    public void fastChangeAccount() {
        // Passing null removes every pending callback on this handler, including a delayed success
        // step.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeFastLogin = true;
        viewStackManager.addView(getUserActivity().getHuoLoginView());
        viewStackManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The first child is the root inflated in setupUI. Its horizontal margins are reset from
        // the dimension resource, which can differ by configuration.
        if (getChildCount() > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            int margin = (int) getResources().getDimension(R.dimen.huo_sdk_activity_horizontal_margin);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }
    }

    /**
     * Throws ClassCastException if the activity held by ViewStackManager is not a UserActivity,
     * and this is relied on by every swap and finish call above.
     */
    public UserActivity getUserActivity() {
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }
}
