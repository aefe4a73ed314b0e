package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.EncryptUtils;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginControl;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Order;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.util.MapUtil;
import com.zenrotor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class NetworkRulesTest extends SdkTestBase {

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A");
    }

    @Test
    public void signIsMd5OfMethodPathSortedFieldsAndKeys() throws Exception {
        initSdk();
        for (int i = 0; i < 100 && server.requests("v8/app/event").size() < 2; i++) idle(20);
        // startup (spaces, brackets in the user agent) and the init end event (Chinese content)
        for (PlatformServer.Request r : Arrays.asList(server.requests("v8/app/startup").get(0),
                server.requests("v8/app/event").get(1))) {
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(r.fields).entrySet()) {
                if (!e.getKey().equals("sign")) fields.append(fields.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            String plain = "POST&" + enc("api/" + r.path) + "&" + enc(fields.toString()) + "&"
                    + SdkNativeConstant.CLW_CLIENTKEY + "&" + SdkNativeConstant.RSA_PUBLIC_KEY;
            assertEquals(r.path, EncryptUtils.encryptMD5ToString(plain).toLowerCase(), r.fields.get("sign"));
        }
    }

    @Test
    public void mapUtilKeysPrivateAndPublicFieldsSkippingNulls() {
        Order order = new Order();
        order.setCp_order_id("cp1");
        order.setProduct_price(6f);
        Map<String, String> expected = new TreeMap<>();
        expected.put("order-cp_order_id", "cp1");
        expected.put("order-product_price", "6.0");
        assertEquals(expected, MapUtil.format(order));
        assertEquals(Collections.singletonMap("mem-username", "u1"), MapUtil.format(new Mem("u1", null)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverCallbackCodesAndFailures() {
        initSdk();
        BaseServerCallback callback = new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                Host.record("onSuccess", msg);
            }

            @Override
            protected void onError(int code, String msg) {
                Host.record("onError", code, msg);
            }
        };
        // another code goes to onError
        ZenroTorManager.getInstance().send(new Sms(1, "123"), callback);
        assertEquals("onError 1004 手机号格式不正确", waitFor("on"));
        // 1016 (a token the server never issued) logs out locally
        Host.calls.clear();
        LoginControl.saveUserToken("never-issued");
        ZenroTorManager.getInstance().queryOrder("o1", callback);
        assertEquals("logoutSuccess 200 退出成功", waitFor("logout"));
        assertFalse(LoginControl.isLogin());
        assertEquals(1, Host.calls.size());
        // HTTP error answer and a failure that is not IO
        Host.calls.clear();
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onFailure(null, new IllegalStateException());
        assertEquals(Arrays.asList("onError -1 格式解析出错，请稍后重试", "onError -1 服务器忙，请稍后重试"), Host.calls);
    }

    @Test
    public void noNetworkFailsBeforeSending() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SdkCoreApi.init(game, Host.class);
        assertEquals("initError -1 网络不给力哦，请检查网络设置", waitFor("init"));
        assertTrue(server.requests().isEmpty());
    }
}
