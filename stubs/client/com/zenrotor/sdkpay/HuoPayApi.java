/*
 * Stand-in for the pay plugin's entry class (plugin com.dordedor.sdkpay), which this build cannot
 * have. The SDK loads it by name (com.zenrotor.sdkcore.pay.HuoPayApi, through ReflectUtils).
 * It is a billing stand-in: it never pays and never reports "paid". Every payment is answered
 * "not paid here, ask the server" through the listener's payFail(orderId, price, true, message),
 * with the order id taken from the pay parameters JSON it was given.
 */
package com.zenrotor.sdkpay;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.pay.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoPayApi {

    private static final HuoPayApi instance = new HuoPayApi();

    public static HuoPayApi getInstance() {
        return instance;
    }

    /**
     * @param listener   an IPayListener (typed Object on the SDK side)
     * @param payParams  pay parameters JSON with order_id
     * @return 1: the answer was given to the listener
     */
    public int startPluginPay(Activity activity, Object listener, float price, String payParams) {
        String orderId = null;
        try {
            orderId = new JSONObject(payParams).optString("order_id", null);
        } catch (JSONException e) {
            LogUtils.e("pay params not JSON", payParams);
        }
        LogUtils.d("stand-in pay plugin: order " + orderId + " price " + price + " not paid");
        ((IPayListener) listener).payFail(orderId, price, true, "支付未完成");
        return 1;
    }
}
