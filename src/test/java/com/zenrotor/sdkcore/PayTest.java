/*
 * Tests the payment screen HuoPayActivity and each way it pays, against the local platform server,
 * after a role is logged in through RoleLogoutTest. ORDER is the order JSON given to showPay, and
 * tests change its price or drop its id by string replacement. started polls for a given activity
 * start before building it, cell returns a pay-type row by adapter position, and tap lets posted
 * work run. The @After step reports a payment error so that a payment left in flight cannot make
 * the next test's showPay be refused, the way secondPaymentAndBadOrdersAreRefused shows it is
 * while one is open.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordedor.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenrotor.sdkcore.ui.activity.HuoPayActivity;
import com.zenrotor.sdkcore.ui.activity.PayWebViewActivity;
import com.zenrotor.sdkcore.ui.activity.PayWxWebViewActivity;
import com.zenrotor.sdkcore.util.ArithUtil;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * The price is written as :6, so replace(":6,", ...) changes only product_price.
     */
    static final String ORDER = "{\"cp_order_id\":\"A1\",\"product_price\":6,\"product_id\":\"p1\","
            + "\"product_name\":\"Gems\",\"role\":" + RoleLogoutTest.ROLE + "}";

    @After
    public void endPayment() {
        // a payment left in flight by a failed test would refuse the next test's payments
        ZenroTorManager.getInstance().paymentError(0, "", 0);
    }

    /** Waits until the SDK starts an activity of this class, then builds it. */
    <T extends Activity> T started(Class<T> cls) {
        // Peeks without taking, for up to 300 × 20 ms, so nextActivity then takes the start of the
        // wanted class.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) break;
            idle(20);
        }
        T a = nextActivity(cls);
        // Lets the new activity's posted setup, such as loading pay types, run before it is used.
        idle(50);
        return a;
    }

    HuoPayActivity pay(String order) {
        SdkCoreApi.showPay(game, order);
        return started(HuoPayActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void tap(View v) {
        v.performClick();
        idle(50);
    }

    static View cell(HuoPayActivity a, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be used.
        return ((RecyclerView) a.findViewById(R.id.huo_rv_pay)).findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void payScreenShowsOrderAndPluginPayEndsUnpaid() {
        RoleLogoutTest.logIn(this);
        HuoPayActivity a = pay(ORDER);
        assertEquals("Gems", text(a, R.id.huo_tv_product_name));
        assertTrue(text(a, R.id.huo_tv_price).startsWith("¥ 6"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ptb_root).getVisibility());
        // The platform coin balance shown is 5.
        assertEquals(5f, Float.parseFloat(text(a, R.id.tv_ptb)), 0);
        StringBuilder types = new StringBuilder();
        // Five rows, each giving its name followed by its discount text, joined with |; only the
        // web WeChat row has a discount.
        for (int i = 0; i < 5; i++) {
            View c = cell(a, i);
            types.append(((TextView) c.findViewById(R.id.huo_tv_pay_name)).getText())
                    .append(((TextView) c.findViewById(R.id.huo_tv_pay_zekou)).getText()).append('|');
        }
        assertEquals("插件支付|微信(网页)（9.0折）|微信(应用)|游戏币（余额：30.0）|网页支付|", types.toString());
        tap(a.findViewById(R.id.huo_btn_pay));
        // With the first row selected the payment ends unpaid, and the report ends with the amount
        // 6.0.
        assertEquals("paymentError -1 支付未完成 6.0", waitFor("payment"));
        assertEquals("2", server.requests("v8/cpay/post").get(0).fields.get("has_ptb"));
        // Exactly one order query is made before the result is reported.
        assertEquals(1, server.requests("v8/order/query").size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void priceRules() {
        // ArithUtil must give the exact decimal results, with a delta of 0: 30 − 10.5 = 19.5, 20 ×
        // 0.8 = 16.0 and 1.1 × 3 = 3.3.
        assertEquals(19.5, ArithUtil.sub(30f, 10.5f), 0);
        assertEquals(16.0, ArithUtil.mul(20f, 0.8f), 0);
        assertEquals(3.3, ArithUtil.mul(1.1f, 3f), 0);
        RoleLogoutTest.logIn(this);
        // 5 platform coins and 2 game coins, as the steps below use them.
        server.setBalance(5, 2);
        HuoPayActivity a = pay(ORDER.replace(":6,", ":6.5,"));
        assertEquals(5f, Float.parseFloat(text(a, R.id.tv_ptb_rmb)), 0);
        // The 5 coins are taken off 6.5, leaving 1.5 to pay.
        assertEquals("确认支付（¥ 1.5）", text(a, R.id.huo_btn_pay));
        tap(cell(a, 1)); // 9折
        // 10% off the remainder: 1.5 × 0.9 = 1.35.
        assertEquals("确认支付（¥ 1.35）", text(a, R.id.huo_btn_pay));
        tap(a.findViewById(R.id.huo_iv_check)); // no coins
        // Without coins the discount applies to the full price: 6.5 × 0.9 = 5.85.
        assertEquals("确认支付（¥ 5.85）", text(a, R.id.huo_btn_pay));
        tap(cell(a, 3)); // game coins 2 < 6.5: back to the first type
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A refused row falls back to row 0, whose choice mark is visible.
        assertEquals(View.VISIBLE, cell(a, 0).findViewById(R.id.huo_ll_choice).getVisibility());
        tap(a.findViewById(R.id.huo_iv_check));
        // Coins back on and row 0 has no discount, so 1.5 again.
        assertEquals("确认支付（¥ 1.5）", text(a, R.id.huo_btn_pay));
        tap(cell(a, 3)); // game coins cover the 1.5 left
        // 2 game coins cover the 1.5 left, so the button shows no amount.
        assertEquals("确认支付", text(a, R.id.huo_btn_pay));
    }

    @Test
    public void coinsCoveringOrderAreConfirmedByQuery() {
        RoleLogoutTest.logIn(this);
        // A balance of 10 covers the price of 6, so nothing is left to pay.
        server.setBalance(10, 0);
        HuoPayActivity a = pay(ORDER);
        assertEquals("确认支付", text(a, R.id.huo_btn_pay));
        // The order is marked paid before the tap, so the single order query after paying finds it
        // paid.
        server.setOrderPaid(server.lastOrderId());
        tap(a.findViewById(R.id.huo_btn_pay));
        assertTrue(waitFor("payment").startsWith("paymentSuccess"));
        assertEquals(1, server.requests("v8/order/query").size());
    }

    @Test
    public void webPayOpensPageAndBridgeNotifyQueriesOrder() {
        RoleLogoutTest.logIn(this);
        HuoPayActivity a = pay(ORDER);
        tap(cell(a, 1));
        tap(a.findViewById(R.id.huo_btn_pay));
        // The web WeChat row opens a page with an https url, and the pay screen closes.
        assertTrue(started(PayWxWebViewActivity.class).getIntent().getStringExtra("url").startsWith("https://"));
        assertTrue(a.isFinishing());
        endPayment(); // the WeChat page is left open; the plain H5 way is next
        Host.calls.clear();
        a = pay(ORDER);
        tap(cell(a, 4));
        tap(a.findViewById(R.id.huo_btn_pay));
        PayWebViewActivity web = started(PayWebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").startsWith("https://"));
        // Marked paid before payNotify, so the order query the bridge starts reports success.
        server.setOrderPaid(server.lastOrderId());
        WebView view = web.findViewById(R.id.webview);
        ((JSCommonApi) shadowOf(view).getJavascriptInterface("huo")).payNotify(server.lastOrderId());
        assertTrue(waitFor("payment").startsWith("paymentSuccess"));
    }

    @Test
    public void webPayQueryFailureReportsAndClosesPage() {
        RoleLogoutTest.logIn(this);
        HuoPayActivity a = pay(ORDER);
        tap(cell(a, 1));
        tap(a.findViewById(R.id.huo_btn_pay));
        PayWxWebViewActivity wx = started(PayWxWebViewActivity.class);
        // The server stops before the notify, so the order query fails with the network error and
        // the page closes.
        server.stop();
        WebView view = wx.findViewById(R.id.webview);
        ((JSCommonApi) shadowOf(view).getJavascriptInterface("huo")).payNotify(server.lastOrderId());
        assertEquals("paymentError -1 网络不给力哦，请检查网络设置 0.9", waitFor("payment"));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void wechatAppMissingToastsAndCloseCancels() {
        RoleLogoutTest.logIn(this);
        HuoPayActivity a = pay(ORDER);
        tap(cell(a, 2));
        tap(a.findViewById(R.id.huo_btn_pay));
        String toast = "未安装微信,请先安装微信！";
        // The missing-app toast can come after posted work, so this polls for up to 200 × 20 ms.
        // No host call is made until closing the screen reports a cancel with code -2.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) idle(20);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(Host.calls.isEmpty());
        tap(a.findViewById(R.id.huo_iv_close));
        assertEquals("paymentError -2 用户取消支付 6.0", Host.calls.get(0));
    }

    @Test
    public void secondPaymentAndBadOrdersAreRefused() {
        RoleLogoutTest.logIn(this);
        HuoPayActivity a = pay(ORDER);
        // A second showPay while the first screen is open sends no preorder and makes no host
        // call.
        SdkCoreApi.showPay(game, ORDER);
        idle(300);
        assertEquals(1, server.requests("v8/cpay/preorder").size());
        assertTrue(Host.calls.isEmpty());
        tap(a.findViewById(R.id.huo_iv_close));
        Host.calls.clear();
        // A price of 0 and a missing order id are each refused with a toast and a paymentError -1
        // before any preorder is sent.
        SdkCoreApi.showPay(game, ORDER.replace(":6,", ":0,"));
        assertEquals("商品价格不能为空！", ShadowToast.getTextOfLatestToast());
        SdkCoreApi.showPay(game, ORDER.replace("\"cp_order_id\":\"A1\",", ""));
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Host.calls.size());
        for (String call : Host.calls) assertTrue(call, call.startsWith("paymentError -1 参数错误"));
        assertEquals(1, server.requests("v8/cpay/preorder").size());
    }

    @Test
    public void wechatResultReportsByErrCodeAndClosesPayScreen() {
        RoleLogoutTest.logIn(this);
        // Each errCode maps to one report: 0 to success, -2 to cancel and -1 to failure.
        int[] codes = {0, -2, -1};
        String[] reports = {"paymentSuccess", "paymentError -2 用户取消支付", "paymentError -1 支付失败"};
        for (int i = 0; i < 3; i++) {
            HuoPayActivity a = pay(ORDER);
            Host.calls.clear();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            Bundle b = new Bundle();
            resp.toBundle(b);
            // The bundle holds the PayResp plus the message token; MMessageActV2.send starts
            // WXPayEntryActivity in the game's package with it.
            b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = game.getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.bundle = b;
            MMessageActV2.send(game, args); // as the WeChat app answers
            // The entry activity reports exactly once and finishes, and the pay screen finishes
            // with it.
            assertTrue(nextActivity(WXPayEntryActivity.class).isFinishing());
            assertEquals(1, Host.calls.size());
            assertTrue(Host.calls.get(0), Host.calls.get(0).startsWith(reports[i]));
            assertTrue(a.isFinishing());
        }
    }
}
