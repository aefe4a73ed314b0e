/*
 * Hosts the login and registration views in a FrameLayout built in code, with ViewStackManager
 * showing one of them at a time. onCreate registers this activity and its layout, then pushes the
 * fast login view. The getters create each other view on first use and reuse it for the life of
 * the activity. callBackFinish closes the screen and may open the real-name screen through the
 * plugin manager. On destruction the activity unregisters itself, but only while it is still the
 * registered one.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.dl.dl.internal.DLIntent;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.sdkcore.SdkConfig;
import com.zenrotor.sdkcore.ui.view.HuoFastLoginView;
import com.zenrotor.sdkcore.ui.view.HuoLoginView;
import com.zenrotor.sdkcore.ui.view.HuoMobileRegisterView;
import com.zenrotor.sdkcore.ui.view.HuoUserNameRegisterView;
import com.zenrotor.sdkcore.ui.view.ViewStackManager;

/**
 * 登录注册界面: hosts the login and registration views, starting with the fast login of the last
 * saved account (which falls back to the login view by itself).
 * Int extra "type": 0 may be closed with back, 1 may not.
 */
public class UserActivity extends DLBasePluginActivity {

    /**
     * Static, so other code can tell whether a login screen is open. It is true from onCreate
     * until onDestroy.
     */
    public static boolean isShowing = false;

    private int type;
    private HuoLoginView huoLoginView;
    private HuoMobileRegisterView huoMobileRegisterView;
    private HuoUserNameRegisterView huoUserNameRegisterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // A missing extra reads as 0, so back is allowed by default.
        type = getIntent().getIntExtra("type", 0);

        FrameLayout root = new FrameLayout(that);
        setContentView(root);

        // Registering clears the stack and supplies the layout that addView attaches to, so it
        // must come before the first addView.
        ViewStackManager.getInstance().setActivity(that, root);
        ViewStackManager.getInstance().addView(new HuoFastLoginView(that));
    }

    public HuoLoginView getHuoLoginView() {
        // Created on first request and kept, so switching back shows the same instance with its
        // entered text.
        if (huoLoginView == null) {
            huoLoginView = new HuoLoginView(that);
        }
        return huoLoginView;
    }

    public HuoMobileRegisterView getHuoMobileRegisterView() {
        if (huoMobileRegisterView == null) {
            huoMobileRegisterView = new HuoMobileRegisterView(that);
        }
        return huoMobileRegisterView;
    }

    /**
     * @param type HuoUserNameRegisterView.TYPE_USERNAME_REGISTER or TYPE_FAST_REGISTER
     */
    public HuoUserNameRegisterView getHuoUserNameRegisterView(int type) {
        // A single instance serves both modes. switchUI runs on every call, so the mode asked for
        // last is the one shown.
        if (huoUserNameRegisterView == null) {
            huoUserNameRegisterView = new HuoUserNameRegisterView(that);
        }
        huoUserNameRegisterView.switchUI(type);
        return huoUserNameRegisterView;
    }

    /**
     * 登录结束: closes this screen, then shows the real-name guide when it is switched on.
     */
    public void callBackFinish() {
        finish();
        // Comparing from the literal keeps a null setting from throwing; only the exact value "1"
        // opens the real-name screen.
        if ("1".equals(SdkConfig.SHOW_INDENTIFY)) {
            DLIntent intent = new DLIntent("com.dordedor.sdk", RealNameAuthActivity.class);
            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Any type other than 0 swallows back, so the screen can then close only through code.
        if (type == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // If a newer UserActivity has already registered, its registration is left in place.
        if (ViewStackManager.getInstance().getActivity() == that) {
            ViewStackManager.getInstance().setActivity(null, null);
        }
    }
}
