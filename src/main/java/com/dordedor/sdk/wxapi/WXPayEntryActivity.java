package com.dordedor.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.util.PhoneInfoMap;
import com.tencent.b.a.d.a;
import com.tencent.b.a.h.b;
import com.tencent.b.a.h.c;
import com.tencent.b.a.h.e;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements c {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private b api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取openappid
        String wxAppId = PhoneInfoMap.getInstance().getWXAppId();

        api = e.a(this, wxAppId);
        api.a(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.a(intent, this);
    }

    @Override
    public void a(a req) {

    }

    @Override
    public void a(com.tencent.b.a.d.b resp) {
        //5 为微信支付回调类型
        if (resp.a() == 5) {
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("errCode", "" + resp.a_3);
            reqMap.put("errStr", resp.b_3);
            reqMap.put("transaction", resp.c);
            reqMap.put("openId", resp.d);

            if (resp.a_3 == 0) {
                //支付成功
                ZenroTorManager.getInstance().paymentSuccess("支付成功",SPUtils.getInstance().getFloat("money"));
            } else if (resp.a_3 == -2) {
                //取消支付
                ZenroTorManager.getInstance().paymentError(-2,"用户取消支付",SPUtils.getInstance().getFloat("money"));
            } else {
                //支付失败  -1
                ZenroTorManager.getInstance().paymentError(-1,TextUtils.isEmpty(resp.b_3)?"支付失败":resp.b_3,SPUtils.getInstance().getFloat("money"));
            }
        }

        finish();
    }
}
