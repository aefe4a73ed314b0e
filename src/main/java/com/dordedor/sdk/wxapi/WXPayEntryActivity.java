/*
 * Receives the payment result that the WeChat OpenSDK returns to the app and turns it into SDK
 * callbacks. onCreate and onNewIntent both hand the incoming intent to an IWXAPI built from the
 * configured app id, which then calls onResp. onResp copies the result into a map posted on the
 * default EventBus, reports success, cancel or failure to the SDK manager with the amount stored
 * under "money" in SPUtils, and then closes the activity.
 */
package com.dordedor.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.event.WxPayEvent;
import com.zenrotor.sdkcore.util.PhoneInfoMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取openappid
        String wxAppId = PhoneInfoMap.getInstance().getWXAppId();

        api = WXAPIFactory.createWXAPI(this, wxAppId);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest result instead
        // of the one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        //5 为微信支付回调类型
        if (resp.getType() == 5) {
            HashMap<String, String> reqMap = new HashMap<>();
            // errCode is stored as text, so a cancel arrives in the map as "-2".
            reqMap.put("errCode", "" + resp.errCode);
            reqMap.put("errStr", resp.errStr);
            reqMap.put("transaction", resp.transaction);
            reqMap.put("openId", resp.openId);
            EventBus.getDefault().post(new WxPayEvent(reqMap));

            // 0 reports success and -2 a user cancel. Any other code is reported as a failure with
            // code -1, using the returned errStr when it is non-empty and a default message
            // otherwise.
            if (resp.errCode == 0) {
                //支付成功
                ZenroTorManager.getInstance().paymentSuccess("支付成功",SPUtils.getInstance().getFloat("money"));
            } else if (resp.errCode == -2) {
                //取消支付
                ZenroTorManager.getInstance().paymentError(-2,"用户取消支付",SPUtils.getInstance().getFloat("money"));
            } else {
                //支付失败  -1
                ZenroTorManager.getInstance().paymentError(-1,TextUtils.isEmpty(resp.errStr)?"支付失败":resp.errStr,SPUtils.getInstance().getFloat("money"));
            }
        }

        // This runs for every response type, so the activity never stays open after a callback.
        finish();
    }
}
