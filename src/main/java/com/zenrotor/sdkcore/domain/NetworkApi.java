/*
 * Builds every request the SDK sends to its server and returns each as a Retrofit Call that has
 * not been executed, so callers decide when to enqueue it. A single lazily created instance owns
 * one ServerService proxy, configured with the shared HTTP client, a custom Gson parser and a base
 * URL joined from two constants. Each method starts from the device parameters in PhoneInfoMap and
 * adds its own fields in a key-sorted TreeMap. It adds them either by hand or through mergeParam,
 * which flattens entity objects and normalizes the role signature key.
 */
package com.zenrotor.sdkcore.domain;

import android.text.TextUtils;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Notice;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.Order;
import com.zenrotor.sdkcore.domain.pojo.OrderInfo;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.Role;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.floatview.util.JsonHolder;
import com.zenrotor.sdkcore.util.Event;
import com.zenrotor.sdkcore.util.HttpClientUtils;
import com.zenrotor.sdkcore.util.MapUtil;
import com.zenrotor.sdkcore.util.PhoneInfoMap;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {
    private final ServerService serverService;

    public static NetworkApi getInstance() {
        // The holder class is loaded on the first call, so the instance and its Retrofit client
        // are built lazily and only once, and class loading makes that thread-safe.
        return NetworkApi.SingletonHolder.instance;
    }


    private static class SingletonHolder {
        private static NetworkApi instance = new NetworkApi();
    }


    /**
     * Retrofit requires a base URL that ends in a slash. The page URLs below also append paths
     * directly to this value, so the two constants must join into a URL ending in one.
     */
    public String getServerUrl() {
        return SdkNativeConstant.BASE_URL+SdkNativeConstant.BASE_SUFFIX_URL;
    }


    private NetworkApi() {
        serverService = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser())) // 使用自定义Gson
                .build()
                .create(ServerService.class);
    }


    //////////////////////////登陆//////////////////////////

    /**
     * 启动
     */
    public Call<Result<ZenroTorStartUp>> startUp(int open_cnt) {
        // The launch counter travels as its own form field next to the device map, not inside it.
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(), open_cnt);
    }

    //上传崩溃日志
    public Call<Result<Object>> uploadErrorLog(String crash_msg) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Entries added after putAll replace any device entry with the same key, so these values
        // win.
        params.put("crash-active", "activity");
        params.put("crash-msg", crash_msg);
        return serverService.uploadErrorLog(params);
    }

    //心跳
    public Call<Result<Object>> onlineLog() {
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 行为事件统计
     */
    public Call<Result<Object>> event(Event event) {
        Map<String, String> params = new TreeMap<>();
        // This call sends whatever getEventInfo returns for the event instead of the plain device
        // map used elsewhere.
        params.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(params);
    }

    /**
     * 获取插件列表
     */
    public Call<Result<String>> getPluginList() {
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 一键注册
     */
    public Call<Result<User>> regOne() {
        return serverService.regOne(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 注册
     */
    public Call<Result<User>> reg(Mem mem) {
        return serverService.reg(mergeParam(mem));
    }

    /**
     * 短信快速注册
     */
    public Call<Result<User>> regm(Sms sms, Mem mem) {
        return serverService.regm(mergeParam(sms, mem));
    }

    /**
     * 登录
     */
    public Call<Result<User>> login(Mem mem) {
        return serverService.login(mergeParam(mem));
    }

    /**
     * 手机快速登录
     */
    public Call<Result<User>> loginm(Sms sms, Mem mem) {
        return serverService.loginm(mergeParam(sms, mem));
    }

    /**
     * 发送短信验证码
     */
    public Call<Result> send(Sms sms) {
        return serverService.send(mergeParam(sms));
    }

    /**
     * 登出
     */
    public Call<Result<Notice>> logout() {
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * oauth登录
     */
    public Call<Result<User>> loginOauth(Oauth oauth) {
        return serverService.loginOauth(mergeParam(oauth));
    }

    /**
     * 上传转档角色
     */
    public Call<Result> upRole(Role role) {
        return serverService.upRole(mergeParam(role));
    }


    /////////////////////////支付///////////////////////////
    //下单信息
    public Call<Result<OrderInfo>> preorder(Order order, Role role) {
        return serverService.preorder(mergeParam(order, role));
    }

    //查询订单内容
    public Call<Result<QueryOrder>> queryOrder(String order_id) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("order-order_id", order_id);

        return serverService.queryOrder(params);
    }


    //下单成功调取支付页面后台接口
    public Call<Result<PayPageResultBean>> payPage(String order_id, String pay_token) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("order-order_id", order_id);
        params.put("pay_token", pay_token);

        return serverService.getPayPageData(params);
    }


    //支付页面提交接口
    public Call<Result<FinalPayPageResultBean>> payPageResult(String order_id, String pay_token, String payway, boolean hasPtb) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("order-order_id", order_id);
        params.put("pay_token", pay_token);
        params.put("payway", payway);
        params.put("has_ptb", hasPtb ? "2" : "1");//是否点击余额支付1不支持2支持

        return serverService.payPageResult(params);
    }


    /**
     * 合并参数
     */
    private Map<String, String> mergeParam(Object... entity) {
        // The order of the putAll calls matters. Device info goes in first and each entity follows
        // in argument order, so on a key clash the later entity wins. In preorder(order, role), a
        // role field therefore overrides an order field of the same name.
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // A null varargs array, from an explicit null argument, yields only the device map.
        if (entity != null) {
            for (Object o : entity) {
                params.putAll(MapUtil.format(o));
            }
        }
        //把角色签名由role-sign键改存到role_sign键下，并移除role-sign开头的键
        if (!TextUtils.isEmpty(params.get("role-sign"))) {
            params.put("role_sign", params.get("role-sign"));
        }
        // Removal goes through the iterator because deleting from the TreeMap while looping over
        // its key set would throw ConcurrentModificationException. startsWith also drops any other
        // key that merely begins with role-sign.
        Iterator iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String keyName = (String) iter.next();
            if (keyName.startsWith("role-sign")) {
                iter.remove();
            }
        }
        return params;
    }


    /**
     * Both page URLs come from the same server URL as the API, so they follow any change to the
     * base constants.
     */
    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }

    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }
}
