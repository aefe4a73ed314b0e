/*
 * Runs the payment page for one order. It reads a PayPageResultBean from the launching intent and
 * shows the price, an optional ptb deduction switch and a grid of pay types. It recomputes the
 * payable amount whenever the selection or the switch changes. Pressing pay sends the chosen pay
 * way and the switch state to the server, and startPay routes the reply to an order query, a web
 * page, the WeChat SDK or HuoPayApi's plugin payment. Results reach ZenroTorManager as
 * paymentSuccess or paymentError in one of three ways: directly, through queryOrder, or through a
 * WxPayEvent received over EventBus. The selection lives in each PayType's choice flag, which
 * PayAdapter reads from the same list.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.dl.dl.internal.DLIntent;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.adapter.PayAdapter;
import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayType;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.WXreParanBean;
import com.zenrotor.sdkcore.event.WxPayEvent;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.pay.IPayListener;
import com.zenrotor.sdkcore.plugin.sdklogin.ThirdLoginImpl;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.ArithUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.PhoneInfoMap;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述： 支付界面<br>
 */

public class HuoPayActivity extends DLBasePluginActivity implements PayAdapter.IPayChoiceListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set back to null by the
     * binding's unbind.
     */
    @BindView(R.id.huo_ll_pay_root)
    LinearLayout llPayRoot;
    @BindView(R.id.huo_tv_price)
    TextView tvPrice;
    @BindView(R.id.huo_rv_pay)
    RecyclerView rvPay;
    @BindView(R.id.huo_iv_check)
    ImageView huoIvCheck;
    @BindView(R.id.tv_ptb)
    TextView tvPtb;
    @BindView(R.id.tv_ptb_rmb)
    TextView tvPtbRmb;
    @BindView(R.id.huo_tv_product_name)
    TextView tvName;
    @BindView(R.id.ll_ptb_root)
    LinearLayout llPtbRoot;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.huo_btn_pay)
    Button huoBtnPay;

    /**
     * Usable page width in pixels, set in initView; the adapter makes every grid cell a third of
     * it.
     */
    private int width;
    /**
     * Whether the ptb balance is applied: it starts true only when ptb_cnt is positive, the check
     * icon toggles it, and it is sent with the pay request.
     */
    private boolean check;
    private List<PayType> payTypes;
    private PayAdapter adapter;
    /**
     * Source of the order id, pay token, amounts, balances and pay types for the whole page.
     */
    private PayPageResultBean pageResultBean;
    private IWXAPI msgApi;
    /**
     * Last amount computed by refreshPrice, after the ptb deduction, the game-currency rule and
     * the member rate; the button shows it and plugin payments send it as real_amount.
     */
    private float payPrice;
    /**
     * Amount of the last WeChat request, set alongside the "money" preference that wxPayEvent
     * reads.
     */
    private float money;

    /**
     * Both codes go to paymentError; -2 matches the WeChat errCode that wxPayEvent treats as a
     * user cancel.
     */
    private static final int CODE_PAY_FAIL = -1;
    private static final int CODE_PAY_CANCEL = -2;
    private String productName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_pay);
        // Binding must come before initData, because initView writes to the bound views.
        ButterKnife.bind(this);
        initData();
        EventBus.getDefault().register(this);
        // msgApi is created even when initData has already called finish, so onDestroy can always
        // detach it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        msgApi.detach();
    }

    @Subscribe
    public void wxPayEvent(WxPayEvent wxPayEvent) {
        // The reported amount is not taken from the event but from the "money" preference saved in
        // startPay when the request was sent.
        HashMap<String, String> map = wxPayEvent.map;
        // errCode "0" is success, "-2" is a cancel, and any other value is a failure that uses
        // errStr, or a default text when errStr is empty.
        if (map.get("errCode").equals("0")) {//支付成功
            ZenroTorManager.getInstance().paymentSuccess("支付成功", SPUtils.getInstance().getFloat("money"));
        } else if (map.get("errCode").equals("-2")) {//用户取消支付
            ZenroTorManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", SPUtils.getInstance().getFloat("money"));
        } else {//支付失败
            ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, TextUtils.isEmpty(map.get("errStr")) ? "支付失败" : map.get("errStr"), SPUtils.getInstance().getFloat("money"));
        }
        finish();
    }

    @Override
    public void onPause() {
        // 去除动画效果
        overridePendingTransition(0, 0);
        super.onPause();
    }

    //初始化数据
    private void initData() {
        // The intent must carry a PayPageResultBean under "data"; without it getPay_type() below throws.
        pageResultBean = getIntent().getParcelableExtra("data");

        productName = getIntent().getStringExtra("product_name");
        // A null or empty list reports failure with real_amount and finishes; initView is skipped,
        // so the views are never filled.
        payTypes = pageResultBean.getPay_type();
        if (payTypes == null || payTypes.size() <= 0) {
            Toast.makeText(that, "获取支付信息失败", Toast.LENGTH_SHORT).show();
            ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, "获取支付信息失败", pageResultBean.getReal_amount());
            finish();
        } else {
            // The first type is preselected so that refreshPrice and the pay button always find a
            // choice.
            payTypes.get(0).setChoice(true);
            initView();
        }
    }

    //初始化视图
    private void initView() {
        //可用宽度是屏幕宽度和等比例宽度中小的那个
        width = Math.min(DisplayUtil.getScreenHeight(), DisplayUtil.getDialogWidth()) - SizeUtils.dp2px(10) * 2;
        llPayRoot.getLayoutParams().width = width;

        // One type gets one column at 33% of the width and two types two columns at 66%, so cells
        // keep their size.
        if (payTypes.size() < 2) {
            LinearLayout.LayoutParams rvLp = (LinearLayout.LayoutParams) rvPay.getLayoutParams();
            rvLp.width = width * 33 / 100;
            rvPay.setLayoutParams(rvLp);
            rvPay.setLayoutManager(new GridLayoutManager(that, 1));
        } else if (payTypes.size() < 3) {
            LinearLayout.LayoutParams rvLp = (LinearLayout.LayoutParams) rvPay.getLayoutParams();
            rvLp.width = width * 66 / 100;
            rvPay.setLayoutParams(rvLp);
            rvPay.setLayoutManager(new GridLayoutManager(that, 2));
        } else {
            // With three or more types the grid keeps its layout width and wraps into rows of
            // three.
            rvPay.setLayoutManager(new GridLayoutManager(that, 3));
        }
        rvPay.setNestedScrollingEnabled(false);
        // The adapter shares the payTypes list, so choice flags changed here appear in the grid
        // after notifyDataSetChanged.
        adapter = new PayAdapter(that, width / 3, pageResultBean.getBenefit_type(), payTypes, pageResultBean.getGm_cnt());
        adapter.setListener(this);
        rvPay.setAdapter(adapter);

        tvPrice.setText("¥ " + pageResultBean.getReal_amount());
        tvName.setText(productName);
        // The ptb row and its divider appear only for a positive balance, and the deduction is
        // then on by default.
        if (pageResultBean.getPtb_cnt() > 0) {
            llPtbRoot.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvPtb.setText("" + pageResultBean.getPtb_cnt());
            check = true;
        } else {
            llPtbRoot.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            check = false;
        }
        // This runs once here so the button shows the amount for the preselected type.
        refreshPrice();
    }

    //刷新价格
    private void refreshPrice() {
        // The amount is built in three steps: the ptb deduction, then the game-currency check,
        // then the member rate of the selected type.
        float tempMoney = payPrice;
        PayType selPay = null;
        // If several types were flagged, the last flagged one wins.
        for (PayType pt : payTypes) {
            if (pt.isChoice()) {
                selPay = pt;
            }
        }
        // With nothing selected, neither the price, the button nor the grid is updated.
        if (selPay == null) {
            return;
        }

        // ptb counts one-for-one against real_amount: with a real_amount of 30 and 10 ptb, the row
        // shows 10 and 20 remains; with 50 ptb, the row shows 30 and 0 remains.
        if (pageResultBean.getPtb_cnt() > 0 && check) {
            if (pageResultBean.getReal_amount() > pageResultBean.getPtb_cnt()) {
                tvPtbRmb.setText("" + pageResultBean.getPtb_cnt());
                tempMoney = (float) ArithUtil.sub(pageResultBean.getReal_amount(), pageResultBean.getPtb_cnt());
            } else {
                tvPtbRmb.setText("" + pageResultBean.getReal_amount());
                tempMoney = 0;
            }
        } else {
            tempMoney = pageResultBean.getReal_amount();
        }

        // Game currency must cover the whole remainder. If it can't, the selection falls back to
        // the first type, whose price payPrice and the button then show.
        if ("gamepay".equals(selPay.getPayway())) {
            // Example: a remainder of 20 with gm_cnt 15 shows the low-balance toast and switches
            // to the first type; with gm_cnt 25 nothing remains to pay in money.
            if (tempMoney > pageResultBean.getGm_cnt()) {
                Toast.makeText(that, "余额不足", Toast.LENGTH_SHORT).show();
                for (PayType pt : payTypes) {
                    pt.setChoice(false);
                }
                payTypes.get(0).setChoice(true);
                selPay = payTypes.get(0);
            } else {
                tempMoney = 0;
            }
        }

        // mem_rate scales the remainder, e.g. 20 × 0.8 = 16.0. Whole results are shown as integers so
        // "16.0" displays as "16".
        payPrice = (float) ArithUtil.mul(tempMoney, selPay.getMem_rate());
        String shownPrice = String.valueOf(payPrice);
        if ((int) payPrice == payPrice) {
            shownPrice = String.valueOf((int) payPrice);
        }
        // An amount of zero shows the label without any price.
        huoBtnPay.setText(payPrice > 0 ? String.format("确认支付（¥ %s）", shownPrice) : "确认支付");
        // This redraws the grid, because the selection may have changed above.
        adapter.notifyDataSetChanged();
    }

    //按钮点击事件
    @OnClick({R.id.huo_iv_close, R.id.huo_btn_pay, R.id.huo_iv_check})
    public void actionClick(View v) {
        switch (v.getId()) {
            case R.id.huo_iv_close:
                // Closing is reported as a user cancel before the page finishes.
                cancelPay();
                finish();
                break;
            case R.id.huo_btn_pay:
                // The progress dialog stays up until startPay or onError dismisses it.
                DialogUtil.showDialog(that, "支付中...");
                // The first type is the default; the last flagged type overrides it, the same rule
                // refreshPrice uses.
                PayType payType = payTypes.get(0);
                for (PayType pt : payTypes) {
                    if (pt.isChoice()) {
                        payType = pt;
                    }
                }
                // The server gets the order id, pay token, chosen payway and deduction flag, and
                // its reply decides how payment continues.
                NetworkApi.getInstance()
                        .payPageResult(pageResultBean.getOrder_id(), pageResultBean.getPay_token(), payType.getPayway(), check)
                        .enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                            @Override
                            public void onSuccess(FinalPayPageResultBean data, String msg) {
                                startPay(data);
                            }

                            @Override
                            protected void onError(int errorCode, String msg) {
                                DialogUtil.dismissDialog();
                                // The server's own error code is passed through, not
                                // CODE_PAY_FAIL.
                                ZenroTorManager.getInstance().paymentError(errorCode, msg, pageResultBean.getReal_amount());
                                finish();
                            }
                        });
                break;
            case R.id.huo_iv_check:
                // The icon follows the flag, and the price is recomputed with or without the ptb
                // deduction.
                check = !check;
                huoIvCheck.setImageResource(check ? R.drawable.zenrotor_uc_yes_02 : R.drawable.zenrotor_uc_no_02);
                refreshPrice();
                break;
        }
    }

    private void startPay(FinalPayPageResultBean data) {
        DialogUtil.dismissDialog();

        // A ptbpay reply with status 2 skips every payment step and goes straight to the order
        // query.
        if (data.getStatus() == 2 && "ptbpay".equalsIgnoreCase(data.getPay_type())) {
            queryOrder(data.getOrder_id(), data.getReal_amount(), "支付成功，等待处理");
            return;
        }

        // Any is_native other than 2 means a web payment. The token must be an https URL, which
        // opens in a plugin web activity, with wxpay types getting the WeChat variant. This page
        // finishes either way.
        if (2 != data.getIs_native()) {//非原生H5支付方式
            if (!TextUtils.isEmpty(data.getToken()) && URLUtil.isHttpsUrl(data.getToken())) {
                DLIntent intent;
                if (data.getPay_type().contains("wxpay")) {
                    intent = new DLIntent("com.dordedor.sdk", PayWxWebViewActivity.class);
                } else {
                    intent = new DLIntent("com.dordedor.sdk", PayWebViewActivity.class);
                }
                intent.putExtra("orderId", data.getOrder_id());
                intent.putExtra("money", data.getReal_amount());
                intent.putExtra("url", data.getToken());
                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
            } else {
                ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, "支付失败", data.getReal_amount());
            }
            finish();
        } else if (!TextUtils.isEmpty(data.getToken()) && data.getToken().contains("appid")) {
            // The activity stays open after sending, and wxPayEvent reports the result and
            // finishes it. If WeChat is missing, only a toast is shown and nothing is reported.
            if (ThirdLoginImpl.isWeixinAvilible(ZenroTorManager.getInstance().getContext())) {
                WXreParanBean wxParan = new Gson().fromJson(data.getToken(), WXreParanBean.class);
                com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
                req.appId = PhoneInfoMap.getInstance().getWXAppId();
                req.partnerId = wxParan.getPartnerid();
                req.prepayId = wxParan.getPrepayid();
                req.packageValue = wxParan.getPackageX();
                req.nonceStr = wxParan.getNoncestr();
                req.timeStamp = wxParan.getTimestamp();
                req.sign = wxParan.getSign();

                // The app is registered with the same id placed in req.appId before the request is
                // sent.
                msgApi.registerApp(PhoneInfoMap.getInstance().getWXAppId());
                msgApi.sendReq(req);
                // 保存支付金额
                SPUtils.getInstance().put("money", data.getReal_amount());
                money = data.getReal_amount();
            } else {
                Toast.makeText(ZenroTorManager.getInstance().getContext(), "未安装微信,请先安装微信！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other native payment is handed to HuoPayApi as JSON, with real_amount taken
            // from the locally computed payPrice.
            PayResultBean payResultBean = new PayResultBean();
            payResultBean.setPaytype(data.getPay_type());
            payResultBean.setOrder_id(data.getOrder_id());
            payResultBean.setReal_amount(payPrice);
            payResultBean.setToken(data.getToken());
            payResultBean.setProduct_name(productName);
            payResultBean.setStatus(data.getStatus());
            String payParams = new Gson().toJson(payResultBean);
            HuoPayApi.getInstance().startPluginPay(that, new IPayListener() {
                @Override
                public void paySuccess(String orderId, float money) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", money);
                    // A success is still confirmed by querying the order before it is reported.
                    queryOrder(orderId, money, "支付成功，等待处理");
                }

                @Override
                public void payFail(String orderId, float money, boolean queryOrder, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", money);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);
                    // The plugin decides whether a failure is final or may still have gone
                    // through, in which case the order is queried.
                    if (queryOrder) {
                        queryOrder(orderId, money, msg);
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                        finish();
                    }
                }
            }, pageResultBean.getReal_amount(), payParams);
        }
    }

    // 查询订单
    private void queryOrder(final String orderId, final float money, final String defaultMsg) {
        // Only status "2" counts as paid. Then a cpStatus of "2" picks the plain success text, and
        // any other value picks the "waiting for processing" text. A null result or any other
        // status reports defaultMsg as a failure, and every branch dismisses the dialog and
        // finishes.
        DialogUtil.showDialog(that, "查询支付结果...");
        ZenroTorManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder data, String msg) {
                DialogUtil.dismissDialog();
                if (data != null) {
                    if ("2".equals(data.getStatus())) {
                        if ("2".equals(data.getCpStatus())) {
                            ZenroTorManager.getInstance().paymentSuccess("支付成功", money);
                        } else {
                            ZenroTorManager.getInstance().paymentSuccess("支付成功，等待处理", money);
                        }
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, defaultMsg, money);
                    }
                } else {
                    ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, defaultMsg, money);
                }
                finish();
            }

            @Override
            protected void onError(int errorCode, String msg) {
                DialogUtil.dismissDialog();
                ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                finish();
            }
        });
    }

    @Override
    public void click(int pos) {
        // The last flagged index is cleared and pos is set; tapping the current choice clears it
        // and sets it again, so it stays selected.
        int temp = 0;
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.get(i).isChoice()) {
                temp = i;
            }
        }
        payTypes.get(temp).setChoice(false);
        payTypes.get(pos).setChoice(true);
        refreshPrice();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a user cancel, like the close icon.
        cancelPay();
        setBackFinish(true);
    }

    private void cancelPay() {
        // A cancel reports product_price, while the failure paths report real_amount.
        ZenroTorManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", pageResultBean.getProduct_price());
    }
}
