/*
 * Exercises the login screen UserActivity end to end against the local platform server. It covers
 * which view of the screen's stack is shown, local checks that stop a request, username, one-key
 * and phone registration, fast login with a saved account, the saved-account popup, the
 * forgot-password page and third-party login. Each test starts with an empty saved-account store
 * and a fresh init. The helpers search only inside the visible child of the activity's root, so
 * typed text and clicks reach the view the user would see. Saved accounts are read through
 * UserLoginInfodao and compared as space-joined names, newest first.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.sdkcore.ui.activity.RealNameAuthActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.view.HuoFastLoginView;
import com.zenrotor.sdkcore.ui.view.HuoLoginView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
    private Application app;
    private UserActivity ua;

    @Before
    public void clean() {
        app = RuntimeEnvironment.getApplication();
        // Deletes every saved login by name so that no test sees another's accounts; init runs
        // only after the store is empty.
        for (UserInfo u : dao().getUserLoginInfo()) dao().deleteUserLoginByName(u.username);
        initSdk();
    }

    private UserLoginInfodao dao() {
        return UserLoginInfodao.getInstance(app);
    }

    private void openLogin() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // true lets back close the screen; loginThatMayNotBeClosedIgnoresBack passes false.
        SdkCoreApi.showLogin(game, true);
        ua = nextActivity(UserActivity.class);
    }

    /** The view of the stack that is shown. */
    private View shown() {
        // The content frame's first child holds the login views as siblings and shows one at a
        // time by visibility, so the first VISIBLE child is the current screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) ua.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) return root.getChildAt(i);
        }
        throw new AssertionError("no view shown");
    }

    private TextView v(int id) {
        return (TextView) shown().findViewById(id);
    }

    private String text(int id) {
        return v(id).getText().toString();
    }

    private void type(int id, String text) {
        v(id).setText(text);
    }

    private void click(int id) {
        shown().findViewById(id).performClick();
        // Lets the work posted by the click, such as a view switch or a request answer, run before
        // the next step.
        idle(20);
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (UserInfo u : dao().getUserLoginInfo()) sb.append(u.username).append(' ');
        // trim drops the trailing space, so an empty store gives "".
        return sb.toString().trim();
    }

    /** The host got loginSuccess, the screen closed and the real-name screen was started. */
    private void loggedIn() {
        String call = waitFor("loginSuccess");
        // Requires digits and then one word token after loginSuccess; the call itself is the
        // failure message.
        assertTrue(call, call.matches("loginSuccess \\d+ \\w+"));
        // A successful login finishes the login screen, and the next started activity must be the
        // real-name screen.
        assertTrue(ua.isFinishing());
        assertEquals(RealNameAuthActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** ... and the account is the newest saved one. */
    private void loggedIn(String username) {
        loggedIn();
        assertTrue(server.hasAccount(username));
        // getUserInfoLast must return the account that just logged in.
        assertEquals(username, dao().getUserInfoLast().username);
    }

    @Test
    public void noSavedAccountShowsEmptyLoginView() {
        openLogin();
        idle(300);
        assertTrue(shown() instanceof HuoLoginView);
        assertEquals("", text(R.id.huo_sdk_et_loginAccount));
        // With no saved account the screen opens on the plain login view and sends no login
        // request.
        assertTrue(server.requests("v8/user/login").isEmpty());
        ((CheckBox) v(R.id.huo_sdk_cb_show_pwd)).setChecked(true);
        // Checking show-password switches the password field to visible text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                v(R.id.huo_sdk_et_login_pwd).getInputType());
        ua.onBackPressed();
        assertTrue(ua.isFinishing());
    }

    @Test
    public void loginThatMayNotBeClosedIgnoresBack() {
        SdkCoreApi.showLogin(game, false);
        ua = nextActivity(UserActivity.class);
        ua.onBackPressed();
        // With closing not allowed, back leaves the activity running.
        assertFalse(ua.isFinishing());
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
        // From the fast-login view, change-account goes to the login view, which is prefilled with
        // the newest saved account.
        click(R.id.huo_sdk_tv_fastChangeAccount);
        assertEquals("player01", text(R.id.huo_sdk_et_loginAccount));
        // No password is typed here: the saved one fills the field, and the second login request
        // carries the registration password.
        click(R.id.huo_sdk_btn_login_submit);
        loggedIn("player01");
        assertEquals("abc12345", server.requests("v8/user/login").get(1).fields.get("mem-password"));
    }

    @Test
    public void wrongPasswordGivesServerMessage() {
        server.addAccount("player02", "abc12345");
        openLogin();
        type(R.id.huo_sdk_et_loginAccount, "player02");
        type(R.id.huo_sdk_et_login_pwd, "abc12399");
        click(R.id.huo_sdk_btn_login_submit);
        // The server's code and message reach the host unchanged, the screen stays open and no
        // account is saved.
        assertEquals("loginError 1003 密码错误", waitFor("loginError"));
        assertFalse(ua.isFinishing());
        assertEquals("", names());
    }

    @Test
    public void shortAccountIsRefusedWithoutRequest() {
        openLogin();
        // Three characters fail the local length check, so only a toast appears and no login
        // request is sent.
        type(R.id.huo_sdk_et_loginAccount, "abc");
        type(R.id.huo_sdk_et_login_pwd, "abc12345");
        click(R.id.huo_sdk_btn_login_submit);
        idle(300);
        assertTrue(ShadowToast.showedCustomToast("账号只能由6到16位英文或数字组成", android.R.id.message));
        assertTrue(server.requests("v8/user/login").isEmpty());
    }

    @Test
    public void fastLoginAfterOneSecondUnlessAccountChanged() {
        server.addAccount("player03", "abc12345");
        dao().saveUserLoginInfo("player03", "abc12345");
        // Uptime is taken before opening so the test can check below that fast login waited at
        // least 1000 ms.
        long t0 = SystemClock.uptimeMillis();
        openLogin();
        // A saved account makes the screen open on the fast-login view, greeting the newest saved
        // user by name.
        assertTrue(shown() instanceof HuoFastLoginView);
        assertEquals("欢迎您，player03", text(R.id.huo_sdk_tv_fastUserName));
        loggedIn("player03");
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1000);

        Host.calls.clear();
        openLogin();
        // Changing account during the delay cancels the pending fast login: 1.5 s later no host
        // call has been made and the login view is shown.
        click(R.id.huo_sdk_tv_fastChangeAccount);
        idle(1500);
        assertTrue(Host.calls.toString(), Host.calls.isEmpty());
        assertTrue(shown() instanceof HuoLoginView);
        assertFalse(ua.isFinishing());
    }

    @Test
    public void savedAccountsPopupListsFillsAndDeletes() {
        server.addAccount("player0a", "abc12345");
        dao().saveUserLoginInfo("player0a", "abc12345");
        dao().saveUserLoginInfo("player0b", "xyz12345");
        dao().saveUserLoginInfo("player0c", "xyz12345");
        openLogin(); // the fast login of player0c fails: the login view shows it
        // player0c has no server account, so its fast login fails; the switch to the login view
        // follows that answer, hence the poll of up to 100 × 20 ms.
        for (int i = 0; i < 100 && !(shown() instanceof HuoLoginView); i++) idle(20);
        assertEquals("player0c", text(R.id.huo_sdk_et_loginAccount));
        click(R.id.huo_sdk_ib_login_user_select);
        // The account list lives in a popup window and not among the activity's views, so it is
        // found through the latest popup.
        ListView lv = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.huo_sdk_lv_pw);
        assertEquals(3, lv.getAdapter().getCount());
        // The newest saved account comes first: player0c was saved last.
        assertEquals("player0c", ((UserInfo) lv.getAdapter().getItem(0)).username);
        // Deleting the account shown in the field clears the field and removes the account from
        // both the store and the adapter.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.huo_sdk_iv_delete).performClick();
        assertEquals("", text(R.id.huo_sdk_et_loginAccount));
        assertEquals("player0b player0a", names());
        assertEquals(2, lv.getAdapter().getCount());
        // After the delete, position 1 is player0a; selecting it fills both the account and its
        // saved password.
        lv.performItemClick(null, 1, 1);
        assertEquals("player0a", text(R.id.huo_sdk_et_loginAccount));
        assertEquals("abc12345", text(R.id.huo_sdk_et_login_pwd));
        click(R.id.huo_sdk_btn_login_submit);
        loggedIn("player0a");
        // Logging in moves player0a to the front of the saved list.
        assertEquals("player0a player0b", names());
    }

    @Test
    public void oneKeyRegisterShowsProposalAndLogsIn() {
        openLogin();
        click(R.id.huo_sdk_tv_quick_register);
        // One-key register fills in a proposed account asynchronously, so this polls until the
        // field is non-empty.
        for (int i = 0; i < 100 && text(R.id.et_account).isEmpty(); i++) idle(20);
        String account = text(R.id.et_account);
        String pwd = text(R.id.et_pwd);
        // The proposal is not yet an account on the server; confirming registers it.
        assertFalse(server.hasAccount(account));
        // The proposed password is shown in clear.
        assertTrue(((CheckBox) v(R.id.huo_sdk_cb_show_pwd)).isChecked());
        click(R.id.huo_sdk_btn_confirm);
        loggedIn(account);
        // The register request must send the same password the field showed.
        assertEquals(pwd, server.requests("v8/user/reg").get(0).fields.get("mem-password"));
        assertEquals("账号已保存到手机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneRegisterSendsCodeThenRegisters() {
        String mobile = "13800138000";
        openLogin();
        click(R.id.huo_sdk_tv_phone_register);
        type(R.id.et_account, mobile);
        click(R.id.huo_sdk_btn_code);
        // Waits for the code button to show a countdown. It starts at 60, drops by one per second,
        // and the button stays unclickable meanwhile.
        for (int i = 0; i < 100 && !text(R.id.huo_sdk_btn_code).endsWith("秒"); i++) idle(20);
        assertEquals("60秒", text(R.id.huo_sdk_btn_code));
        assertFalse(v(R.id.huo_sdk_btn_code).isClickable());
        idle(1000);
        assertEquals("59秒", text(R.id.huo_sdk_btn_code));
        type(R.id.et_pwd, "abc12345");
        // lastSmsCode gives the code the server issued for this number.
        type(R.id.et_code, server.lastSmsCode(mobile));
        click(R.id.huo_sdk_btn_confirm);
        loggedIn(mobile);
    }

    @Test
    public void forgotPasswordOpensWebPage() {
        openLogin();
        click(R.id.huo_sdk_tv_login_submit_forget_pwd);
        WebViewActivity web = nextActivity(WebViewActivity.class);
        // The page loaded is the server base URL plus the forget-password path.
        assertEquals(server.baseUrl() + "wap/forgetpwd/index",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void thirdPartyButtonsFromStartupLogIn() {
        openLogin();
        // The third-party row and all three of its buttons must be visible, as set from the
        // startup answer.
        for (int id : new int[]{R.id.huo_sdk_ll_login_third, R.id.huo_sdk_iv_login_qq, R.id.huo_sdk_iv_login_wx,
                R.id.huo_sdk_iv_login_wb}) {
            assertEquals(View.VISIBLE, shown().findViewById(id).getVisibility());
        }
        click(R.id.huo_sdk_iv_login_wx);
        loggedIn();
        // The oauth-type field sent for the button that was clicked.
        assertEquals("6", server.requests("v8/user/loginoauth").get(0).fields.get("oauth-type"));
    }
}
