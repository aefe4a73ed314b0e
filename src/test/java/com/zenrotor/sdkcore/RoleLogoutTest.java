/*
 * Drives role upload and logout through SdkCoreApi against the test server. It checks the host
 * callbacks, the requests the server received and the local login state. logIn is the shared
 * setup: it leaves a logged-in player and clears the callbacks from login, so later checks of
 * Host.calls see only the test's own calls.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginControl;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

public class RoleLogoutTest extends SdkTestBase {

    /**
     * Role JSON with event 1 and every value the sign is built from. roleWithoutIdIsRefused cuts
     * out the role_id pair together with its comma, so the JSON stays valid.
     */
    static final String ROLE = "{\"event\":1,\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"r9\","
            + "\"role_name\":\"Hero\",\"role_level\":12,\"role_vip\":3}";

    /** Init, then log in with a new account through the login screen as a player does. */
    static void logIn(SdkTestBase t) {
        t.initSdk();
        // Registers the account that is typed into the login form below.
        t.server.addAccount("player01", "secret01");
        SdkCoreApi.showLogin(t.game, true);
        UserActivity ua = t.nextActivity(UserActivity.class);
        // a saved account of an earlier test would be fast-logged in: take the login form
        ua.findViewById(R.id.huo_sdk_tv_fastChangeAccount).performClick();
        // Gives the switch to the login form time to run before its fields are filled.
        t.idle(300);
        ((EditText) ua.findViewById(R.id.huo_sdk_et_loginAccount)).setText("player01");
        ((EditText) ua.findViewById(R.id.huo_sdk_et_login_pwd)).setText("secret01");
        ua.findViewById(R.id.huo_sdk_btn_login_submit).performClick();
        t.waitFor("loginSuccess");
        t.idle(600); // the floating button comes 500 ms later
        Host.calls.clear();
    }

    @Test
    public void roleUploadIsSignedAndReported() throws Exception {
        logIn(this);
        SdkCoreApi.setRole(ROLE);
        waitFor("submitSuccess");
        // The expected sign is the MD5 of app id + "s1" + "r9" + "12" + "3" + role key. %032x
        // restores the leading zeros that BigInteger's hex form would drop.
        String plain = SdkNativeConstant.CLW_APPID + "s1" + "r9" + 12 + 3 + SdkNativeConstant.ROLE_KEY;
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))));
        assertEquals(md5, server.requests("v8/user/uprole").get(0).fields.get("role_sign"));
    }

    @Test
    public void roleSignedWithAnotherKeyFails() {
        initSdk();
        String key = SdkNativeConstant.ROLE_KEY;
        // The changed key makes the client's sign differ from the server's, so the server answers
        // with a sign error. The finally block restores the key, because it is a static that later
        // tests read.
        SdkNativeConstant.ROLE_KEY = "another-role-key";
        try {
            SdkCoreApi.setRole(ROLE);
            assertEquals("submitFail 角色签名错误", waitFor("submit"));
        } finally {
            SdkNativeConstant.ROLE_KEY = key;
        }
    }

    @Test
    public void roleWithoutIdIsRefused() {
        initSdk();
        SdkCoreApi.setRole(ROLE.replace("\"role_id\":\"r9\",", ""));
        // The missing role id is caught on the client and shown as a toast, so nothing reaches
        // uprole.
        idle(200);
        assertEquals("玩家角色id不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("v8/user/uprole").isEmpty());
    }

    @Test
    public void logoutHidesFloatAndReports() {
        logIn(this);
        assertTrue(ZenroTorManager.getInstance().getAttachViewController().isFloatShow());
        SdkCoreApi.logout();
        // The callback carries a type, 1 for logout and 2 for switchAccount in the next test,
        // followed by code 200 and the message.
        assertEquals("logoutSuccess 1 200 退出成功", waitFor("logoutSuccess"));
        assertFalse(ZenroTorManager.getInstance().getAttachViewController().isFloatShow());
        assertFalse(LoginControl.isLogin());
    }

    @Test
    public void switchAccountReportsType2() {
        logIn(this);
        SdkCoreApi.switchAccount();
        assertEquals("logoutSuccess 2 200 退出成功", waitFor("logoutSuccess"));
    }

    @Test
    public void logoutWhenNotLoggedInFails() {
        initSdk();
        SdkCoreApi.logout();
        // Without a login the call fails with code -1000.
        assertEquals("logoutError 1 -1000 尚未登陆", waitFor("logout"));
    }

    @Test
    public void tokenInvalidAnswerLogsOut() {
        logIn(this);
        SdkConstant.userToken = "expired"; // a token this server never issued: it answers 1016
        SdkCoreApi.setRole(ROLE);
        // A 1016 answer ends the session: the host gets logoutSuccess without a type number, the
        // local login is cleared and no submit callback is sent.
        assertEquals("logoutSuccess 200 退出成功", waitFor("logoutSuccess"));
        assertFalse(LoginControl.isLogin());
        assertFalse(Host.calls.toString().contains("submit"));
    }
}
