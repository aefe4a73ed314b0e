package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.sdkcore.ui.activity.RealNameAuthActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.view.HuoFastLoginView;
import com.zenrotor.sdkcore.ui.view.HuoLoginView;
import com.zenrotor.sdkjar.util.RegExpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends SdkTestBase {
    private Application app;
    private UserActivity ua;

    @Before
    public void clean() {
        app = RuntimeEnvironment.getApplication();
        for (UserInfo u : dao().getUserLoginInfo()) dao().deleteUserLoginByName(u.username);
        initSdk();
    }

    private UserLoginInfodao dao() {
        return UserLoginInfodao.getInstance(app);
    }

    private void openLogin() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        SdkCoreApi.showLogin(game, true);
        ua = nextActivity(UserActivity.class);
        idle(300);
    }

    /** The view of the stack that is shown. */
    private View shown() {
        ViewGroup root = (ViewGroup) ((ViewGroup) ua.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) return root.getChildAt(i);
        }
        throw new AssertionError("no view shown");
    }

    private TextView v(int id) {
        return (TextView) shown().findViewById(id);
    }

    private void type(int id, String text) {
        v(id).setText(text);
    }

    private void click(int id) {
        shown().findViewById(id).performClick();
        idle(20);
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (UserInfo u : dao().getUserLoginInfo()) sb.append(u.username).append(' ');
        return sb.toString().trim();
    }

    private void loggedIn(String username) {
        String call = waitFor("loginSuccess");
        System.out.println("CALLS " + Host.calls + " t=" + System.currentTimeMillis());
        assertTrue(call, call.matches("loginSuccess 1\\d{4} \\w{32}"));
        assertTrue(ua.isFinishing());
        assertEquals(RealNameAuthActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.hasAccount(username));
        assertEquals(username, dao().getUserInfoLast().username);
    }

    @Test
    public void noSavedAccountShowsEmptyLoginView() {
        openLogin();
        assertTrue(shown() instanceof HuoLoginView);
        assertEquals("", v(R.id.huo_sdk_et_loginAccount).getText().toString());
        assertTrue(server.requests("v8/user/login").isEmpty());
    }

    @Test
    public void usernameRegisterThenPasswordLogin() {
        openLogin();
        click(R.id.huo_sdk_tv_username_register);
        type(R.id.et_account, "player01");
        type(R.id.et_pwd, "abc12345");
        click(R.id.huo_sdk_btn_confirm);
        loggedIn("player01");

        Host.calls.clear();
        openLogin();
        click(R.id.huo_sdk_tv_fastChangeAccount);
        assertEquals("player01", v(R.id.huo_sdk_et_loginAccount).getText().toString());
        click(R.id.huo_sdk_btn_login_submit);
        loggedIn("player01");
        assertEquals("abc12345", server.requests("v8/user/login").get(1).fields.get("mem-password"));
    }

    @Test
    public void fastLoginAfterOneSecondUnlessAccountChanged() {
        server.addAccount("player03", "abc12345");
        dao().saveUserLoginInfo("player03", "abc12345");
        long t0 = SystemClock.uptimeMillis();
        openLogin();
        assertTrue(shown() instanceof HuoFastLoginView);
        assertEquals("欢迎您，player03", v(R.id.huo_sdk_tv_fastUserName).getText().toString());
        loggedIn("player03");
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1000);

        Host.calls.clear();
        openLogin();
        click(R.id.huo_sdk_tv_fastChangeAccount);
        idle(1500);
        System.out.println("CALLS " + Host.calls + " " + server.requests("v8/user/login").size());
        assertTrue(Host.calls.toString(), Host.calls.isEmpty());
        assertTrue(shown() instanceof HuoLoginView);
        assertFalse(ua.isFinishing());
    }
}
