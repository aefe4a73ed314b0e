/*
 * Checks request-level rules of the SDK's networking against the local platform server. It covers
 * how the sign field is derived, how MapUtil turns objects into prefixed form fields, and how
 * BaseServerCallback maps server codes, HTTP errors and failures to onError. It also checks that a
 * startup answered with HTTP 500 is sent again without leaving a connection busy, when the network
 * log is on, and that nothing is sent without a network. enc and readAll are local helpers for
 * percent-encoding and for draining a stream.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.game.sdk.SdkNativeConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Order;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.util.HttpClientUtils;
import com.zenrotor.sdkcore.util.MapUtil;
import com.zenrotor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class NetworkRulesTest extends SdkTestBase {

    static String enc(String s) throws Exception {
        // URLEncoder writes a space as + and leaves * as is; the replacements turn "a b*" into
        // a%20b%2A.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A");
    }

    @Test
    public void signIsMd5OfMethodPathSortedFieldsAndKeys() throws Exception {
        initSdk();
        // Waits for both init events, since the end event is one of the two requests checked
        // below.
        for (int i = 0; i < 100 && server.requests("v8/app/event").size() < 2; i++) idle(20);
        // startup (spaces, brackets in the user agent) and the init end event (Chinese content)
        for (PlatformServer.Request r : Arrays.asList(server.requests("v8/app/startup").get(0),
                server.requests("v8/app/event").get(1))) {
            // Rebuilds the signed field string: every field but sign, sorted by key through the
            // TreeMap, as key=value joined by &, so {b=2, a=1} gives a=1&b=2.
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(r.fields).entrySet()) {
                if (!e.getKey().equals("sign")) fields.append(fields.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            // The signed text joins the method, the encoded api path, the encoded field string,
            // the client key and the public key with &.
            String plain = "POST&" + enc("api/" + r.path) + "&" + enc(fields.toString()) + "&"
                    + SdkNativeConstant.CLW_CLIENTKEY + "&" + SdkNativeConstant.RSA_PUBLIC_KEY;
            // sign must equal the lowercase hex MD5 of that text; the request path is the failure
            // message.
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
        // Only set fields appear, each keyed with the order- prefix, and the float price 6f is
        // written as 6.0.
        assertEquals(expected, MapUtil.format(order));
        // A null field is left out, so a Mem with a null second value yields only mem-username.
        assertEquals(Collections.singletonMap("mem-username", "u1"), MapUtil.format(new Mem("u1", null)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverCallbackCodesAndFailures() {
        initSdk();
        // Both callbacks record through Host, so assertions compare the same joined strings the
        // host calls use.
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
        // The server rejects the Sms with code 1004 and its message, which goes to onError; the
        // "on" prefix matches either callback.
        assertEquals("onError 1004 手机号格式不正确", waitFor("on"));
        // HTTP error answer and a failure that is not IO
        Host.calls.clear();
        // A 500 answer with an empty body ends in onError -1 with one message, and a non-IO
        // failure with another, in that order.
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onFailure(null, new IllegalStateException());
        assertEquals(Arrays.asList("onError -1 格式解析出错，请稍后重试", "onError -1 服务器忙，请稍后重试"), Host.calls);
    }

    @Test
    public void requestAnsweredWithHttpErrorIsSentAgain() throws Exception {
        // takes the stand-in's port, answers the first startup with 500 and hands the rest on to it
        int port = server.port();
        server.stop();
        // The server restarts on a free port while the front server takes the old one, so the SDK,
        // still aimed at the old port, reaches the front.
        server = PlatformServer.start(0);
        final AtomicInteger startups = new AtomicInteger();
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        front.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] answer = "server busy".getBytes("UTF-8");
                int status = 500;
                // Only the first startup gets the 500. getAndIncrement counts every startup, so
                // after the resend startups is 2, and all other paths are always forwarded.
                if (!path.endsWith("v8/app/startup") || startups.getAndIncrement() > 0) {
                    // substring(5) drops the five characters of "/api/", leaving e.g.
                    // v8/app/startup, which is appended to the server's base URL.
                    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path.substring(5)).openConnection();
                    c.setDoOutput(true);
                    // The content type and body are forwarded so the server parses the form fields
                    // as the SDK sent them.
                    c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                    c.getOutputStream().write(readAll(ex.getRequestBody()));
                    answer = readAll(c.getInputStream());
                    status = c.getResponseCode();
                }
                // The forwarded status and body go back unchanged, or the 500 with its short text.
                ex.sendResponseHeaders(status, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            }
        });
        front.start();
        try {
            SdkCoreApi.init(game, Host.class);
            assertEquals("initSuccess 200 初始化成功！", waitFor("init"));
            // Two startups reached the front: the refused one and its resend.
            assertEquals(2, startups.get());
            // the error answer was closed: once all is answered no connection is held by it
            ConnectionPool pool = HttpClientUtils.getInstance().getHttpClient().connectionPool();
            // Polls up to 50 × 20 ms for every pooled connection to be idle; a response body left
            // open would keep its connection in use.
            for (int i = 0; i < 50 && pool.idleConnectionCount() < pool.connectionCount(); i++) idle(20);
            assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            front.stop(0);
        }
    }

    @Test
    public void logAppOpensNetworkLogOnlyInDebuggableGame() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an activity under that package so the package manager can resolve it.
        pm.addActivityIfNotPresent(new ComponentName("com.l2yc.openlog", "com.l2yc.activity.MainActivity"));
        // Fresh instances come from reflection, so the debuggable flag is read anew: first for the
        // game as installed, then after it is marked debuggable.
        HttpClientUtils release = ReflectUtils.reflect(HttpClientUtils.class).newInstance().get();
        assertFalse(release.isNetDebug());
        // Marks the game's package debuggable; only then must the network log be on.
        pm.getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HttpClientUtils debug = ReflectUtils.reflect(HttpClientUtils.class).newInstance().get();
        assertTrue(debug.isNetDebug());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void noNetworkFailsBeforeSending() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init fails with code -1 before sending, so the server records no
        // request at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        SdkCoreApi.init(game, Host.class);
        assertEquals("initError -1 网络不给力哦，请检查网络设置", waitFor("init"));
        assertTrue(server.requests().isEmpty());
    }
}
