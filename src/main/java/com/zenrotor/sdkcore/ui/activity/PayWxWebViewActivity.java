/*
 * Runs the same payment web flow as PayWebViewActivity for a page whose payment finishes while
 * this activity is paused. The title bar is hidden, the WebView is transparent, and an orderId
 * extra is read at start. onPause arms the wxQuery flag, so the next onResume asks the server
 * about that orderId. queryOrder clears the flag before each request. Outcomes reach
 * ZenroTorManager as success, error -1 or cancel -2, and each query answer finishes the activity.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.pay.IPayListener;
import com.zenrotor.sdkcore.ui.view.TitleView;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.UserHandler;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信网页端支付
 */
public class PayWxWebViewActivity extends DLBasePluginActivity implements IPayHandler {

    /**
     * -2 marks a user cancel, and -1 marks every failure, including unpaid or failed queries.
     */
    private static final int CODE_PAY_CANCEL = -2;
    private static final int CODE_PAY_FAIL = -1;

    @BindView(R.id.webview)
    HuoWebView webview;
    @BindView(R.id.titleView)
    TitleView titleView;

    private String url;
    /**
     * Taken from the "money" extra (0 when absent). It is reported by cancels, resume queries,
     * callGood and payNotify.
     */
    private float money;
    /**
     * The order queried after returning to the activity. It is null if the extra is missing.
     */
    private String orderId;

    // 离开页面后返回时需要查询支付结果
    private boolean wxQuery = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_webview);
        ButterKnife.bind(this);
        initData();
        // initData must come before setupUI, which loads its url.
        setupUI();
    }

    private void initData() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            LogUtils.e("float url=" + url);
            money = getIntent().getFloatExtra("money", 0F);
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    private void setupUI() {
        webview.setTitleView(titleView);
        titleView.setTitle("支付");
        titleView.setTitleFollowWeb(false);
        // With the title bar GONE, its back arrow set up below is not on screen, and the back key
        // is the remaining cancel path.
        titleView.setVisibility(View.GONE);

        JSCommonApi api = new JSCommonApi(that, webview, "andsdk");
        api.setIUserHandler(new UserHandler(that));
        api.setIPayHandler(this);
        webview.addJavascriptInterface(api, "huo");

        // The transparent color plus a zero-alpha background let whatever lies behind show through
        // where the page draws nothing.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);

        webview.loadUrl(url);

        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPay();
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        //释放WebView
        if (webview != null) {
            // The view is hidden, emptied and detached before destroy(), and the reference is
            // dropped before super.onDestroy.
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page is paused while hidden and resumed in onResume.
        webview.onPause();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as switching to another app, arms a server query for the next resume.
        wxQuery = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();

        Log.e("pay_wx", wxQuery + "");
        // Example: on first start wxQuery is false, so there is no query. The user switches away,
        // onPause sets it, and on return the orderId is queried, with the query-result text as the
        // fallback error.
        if (wxQuery) {
            queryOrder(orderId, money, "查询支付结果");
        }
    }

    @Override
    public void onBackPressed() {
        cancelPay();
        // Reports a cancel, then calls setBackFinish(true) instead of super.onBackPressed().
        setBackFinish(true);
    }

    @Override
    public void payResult(String status, String role_id, String cp_order, String order_id) {

    }

    @Override
    public void huoGood(String order) {
        // 调起插件支付
        try {
            // real_amount must be present and numeric. Otherwise the catch reports -1 with the raw
            // order text and closes.
            JSONObject orderInfo = new JSONObject(order);

            double amount = orderInfo.getDouble("real_amount");

            // The amount goes to the plugin as a float, together with the whole order string.
            HuoPayApi.getInstance().startPluginPay(that, new IPayListener() {
                @Override
                public void paySuccess(String orderId, float payMoney) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", payMoney);
                    // 主动查询支付结果
                    queryOrder(orderId, payMoney, "支付成功，等待处理");
                }

                @Override
                public void payFail(String orderId, float payMoney, boolean queryOrder, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", payMoney);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);
                    // A query-flagged failure defers to the server, with msg as fallback text. Any
                    // other failure is reported immediately with the plugin's amount.
                    if (queryOrder) {
                        // 主动查询支付结果
                        queryOrder(orderId, payMoney, msg);
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, payMoney);
                        finish();
                    }
                }
            }, (float) amount, order);


        } catch (JSONException e) {
            e.printStackTrace();
            ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, "参数错误：" + order, money);
            finish();
        }

    }


    @Override
    public void callGood(String orderId) {
        queryOrder(orderId, money, "支付成功，等待处理");
    }

    @Override
    public void huoPay(String orderId) {
        // The argument is parsed by huoGood, so it has to be the order JSON.
        huoGood(orderId);
    }

    @Override
    public void payNotify(String orderId) {
        queryOrder(orderId, money, "支付成功，等待处理");
    }

    /**
     * The money parameter shadows the field, so each caller chooses which amount is reported.
     */
    private void queryOrder(String orderId, float money, String errMsg) {
        DialogUtil.showDialog(that, "查询支付结果...");
        // The flag is cleared at the start, so onResume queries again only after another onPause.
        wxQuery = false;
        ZenroTorManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder entity, String message) {
                DialogUtil.dismissDialog();
                if (entity != null) {
                    // Status "2" means paid. A cp status of "2" yields the plain success text, and
                    // anything else yields the waiting-for-processing text.
                    if ("2".equals(entity.getStatus())) {
                        if ("2".equals(entity.getCpStatus())) {
                            ZenroTorManager.getInstance().paymentSuccess("支付成功", money);
                        } else {
                            ZenroTorManager.getInstance().paymentSuccess("支付成功，等待处理", money);
                        }
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, errMsg, money);
                    }
                } else {
                    ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, errMsg, money);
                }
                finish();
            }

            @Override
            protected void onError(int code, String msg) {
                // Server errors report the server's msg, not errMsg, and still close the activity.
                DialogUtil.dismissDialog();
                ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                finish();
            }
        });
    }


    private void cancelPay() {
        ZenroTorManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", money);
    }


}
