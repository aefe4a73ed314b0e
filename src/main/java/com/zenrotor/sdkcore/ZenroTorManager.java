/*
 * Connects the host game to the SDK. init stores a context and a host class, starts the payment
 * environment and a plugin service, and then runs native init. Native init is followed by a server
 * startup call, and only that call sets initSuccess. Most public calls first pass checkCallOk,
 * which throws when no context is set and refuses work until startup has succeeded. Results reach
 * the host class by reflection, through methods named initSuccess, loginSuccess, paymentError,
 * logoutSuccess and so on. Payment runs preorder, then payPage, then a plugin activity, guarded by
 * the static paying flag.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.so.NativeListener;
import com.game.sdk.so.SdkNative;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.dl.dl.internal.DLIntent;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.dl.dl.internal.DLPluginPackage;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.LogServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.pojo.CustomPayParam;
import com.zenrotor.sdkcore.domain.pojo.FloatInfo;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Notice;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.Order;
import com.zenrotor.sdkcore.domain.pojo.OrderInfo;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.Role;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.domain.pojo.UpInfo;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.event.EventManager;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkcore.ui.activity.HuoPayActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkcore.util.OnlineLogUtils;
import com.zenrotor.sdkcore.util.PhoneInfoMap;
import com.zenrotor.sdkjar.util.local.LocalApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * app内部与sdk交互管理类
 */
public class ZenroTorManager {

    /**
     * Set from the startup reply; onlineLogStart only starts polling when this is above zero, so a
     * value of 0 leaves online logging off.
     */
    public static int heart_time; //心跳间隔时间
    /**
     * Static, so one pending payment is tracked for the whole process; showPay sets it, and only
     * paymentSuccess or paymentError clear it, and those two forward to the host only while it is
     * true.
     */
    private static boolean paying = false; //是否支付中
    /**
     * Logout type codes passed to logoutExecute and forwarded to the host's logout callbacks;
     * TYPE_TOKEN_INVALID is the one that skips the server logout call.
     */
    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;
    /**
     * True only once a startup reply has been fully handled; checkCallOk refuses calls while it is
     * false, and a native init failure sets it back to false.
     */
    private boolean initSuccess = false;
    /**
     * Recorded by showLogin; setRole reports current time minus this as online time, so before any
     * showLogin the reported value is the full current millisecond time.
     */
    private long loginTime = 0L; //登录时间

    /**
     * Bound to the main looper; runUiThread and the delayed float view use it, and recycle drops
     * every task still queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());



    /**
     * Host class that receives every result by reflection; set in init, and each reflect call
     * below depends on it.
     */
    private Class mSdkHostApiCls;


    // 上下文
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the context used for toasts and plugin launches; setting null makes the next
     * checkCallOk throw.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 游戏内支付
     *
     * @param orderJson
     */
    public void showPay(Activity mActivity, String orderJson) {
        // A second call while a payment is pending is dropped with only a log line; no host
        // callback fires for it.
        if (paying) {
            Log.e("caosdk", "请等待上一笔支付完成后调用");
            return;
        }
        // Set before validation so that paymentError below, which only reports while paying is
        // true, delivers the failure to the host and then clears the flag.
        paying = true;
        Gson gson = new Gson();
        CustomPayParam customPayParam=null;
        try {
            // Malformed JSON is only printed and leaves customPayParam null, which checkPayParams
            // then rejects.
            customPayParam = gson.fromJson(orderJson, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // checkPayParams also rewrites fields on the same object (truncated price, default
        // currency, description, ext), so the copy into Order below takes the adjusted values;
        // price 0 is reported because the parsed object may be null.
        if (!checkPayParams(customPayParam)) {
            paymentError(-1, "参数错误：" + orderJson, 0.00f);
            return;
        }
        // Reached only when the parameters are valid, so the failure report can carry the
        // requested price.
        if (!checkCallOk(true)) {
            paymentError(-1, "支付调用失败", customPayParam.getProduct_price());
            return;
        }
        // Only order fields are copied; the role travels separately as the second preorder
        // argument.
        final Order order = new Order();
        order.setCp_order_id(customPayParam.getCp_order_id());
        order.setCurrency(customPayParam.getCurrency());
        order.setProduct_price(customPayParam.getProduct_price());
        order.setProduct_id(customPayParam.getProduct_id());
        order.setProduct_name(customPayParam.getProduct_name());
        order.setProduct_desc(customPayParam.getProduct_desc());
        order.setExt(customPayParam.getExt());

        // The pay event is started with the raw JSON before any network request, whatever the
        // later outcome.
        EventManager.getInstance().startEvent(EventManager.EVENT_PAY, orderJson);

        // Asynchronous; on success the server order id and pay token go to payPage, on failure the
        // host gets the server code and message with the order price.
        NetworkApi.getInstance().preorder(order, customPayParam.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo, String msg) {
                payPage(orderInfo.getOrder_id(), orderInfo.getPay_token(), order.getProduct_price());
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                paymentError(code, msg, order.getProduct_price());
            }
        });
    }

    /**
     * Second step of payment: fetches page data for the server order and opens the pay activity;
     * price is used only for the error report.
     */
    private void payPage(String orderId, String payToken, final float price) {
        NetworkApi.getInstance().payPage(orderId, payToken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(PayPageResultBean resultBean, String msg) {
                // Launches with mContext, not with the Activity given to showPay.
                ZenroTorManager.this.pay(mContext, resultBean.getProduct_name(), resultBean);
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                paymentError(code, msg, price);
            }
        });
    }

    /**
     * Opens the pay activity inside the plugin package, with the page data under "data" and the
     * product name; paying stays set until paymentSuccess or paymentError is called.
     */
    private void pay(Context context, String productName, PayPageResultBean resultBean) {
        DLIntent intent = new DLIntent("com.dordedor.sdk", HuoPayActivity.class);
        intent.putExtra("data", resultBean);
        intent.putExtra("product_name", productName);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }


    /**
     * 支付参数合法性校验
     *
     * @param payParams
     * @return
     */
    private boolean checkPayParams(CustomPayParam payParams) {
        // Checks run in order (network, login, null object, then fields); the first failure shows
        // a toast and returns false, which showPay reports to the host as a parameter error.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mContext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LoginControl.isLogin()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams == null) {
            Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (payParams.getCp_order_id() == null) {
            Toast.makeText(mContext, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Exact float comparison, so only a price of zero is rejected; negative prices pass this
        // check.
        if (payParams.getProduct_price() == 0.0000f) {
            Toast.makeText(mContext, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        //处理价格
        float price  = payParams.getProduct_price();
        // Example: 6.005 * 100 = 600.5, and the fraction 0.5 is above zero, so the branch is
        // taken. Float rounding can also make exact two-decimal prices such as 0.29 land here;
        // cutting the decimal text keeps those unchanged.
        float temp = price* 100;
        if(temp-(int)temp>0.000){
            LogUtils.d("checkPayParams","价格不合理，多于两位小数,已经去掉");
            // Float.toString gives the shortest decimal text, so 6.005f becomes "6.005", and scale
            // 2 with RoundingMode.DOWN truncates it to 6.00 instead of rounding up to 6.01.
            payParams.setProduct_price(new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.DOWN).floatValue());
        }

        if (payParams.getProduct_id() == null) {
            Toast.makeText(mContext, "商品id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (payParams.getProduct_name() == null) {
            Toast.makeText(mContext, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Fills defaults instead of failing: empty currency becomes "CNY", and an empty
        // description takes the product name.
        if (TextUtils.isEmpty(payParams.getCurrency())) {
            payParams.setCurrency("CNY");
        }

        if (TextUtils.isEmpty(payParams.getProduct_desc())) {
            payParams.setProduct_desc(payParams.getProduct_name());
        }

        // A null ext becomes a single space rather than an empty string.
        if (payParams.getExt() == null) {
            payParams.setExt(" ");
        }

        //判断角色信息是否完整
        return checkRoleInfoParam(payParams.getRole());
    }


    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    /**
     * Notice and float info are only held here through their getter and setter; nothing else in
     * this class reads them.
     */
    private Notice notice;


    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    private FloatInfo floatInfo;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private ZenroTorManager() {
    }

    /**
     * Holder class initialisation creates exactly one instance, on the first getInstance call,
     * even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final ZenroTorManager instance = new ZenroTorManager();
    }

    public static ZenroTorManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Created lazily by getAttachViewController; removeFloatView tests this field directly so it
     * never builds a controller just to hide it.
     */
    private AttachViewController attachViewController;

    /**
     * 提交角色信息
     *
     * @param roleInfoJsonStr 角色json
     */
    public void setRole(final String roleInfoJsonStr) {
        // Steps run as init check, network check, parse, then validation; a failure at any step
        // returns with at most a toast and gives the host no submitSuccess or submitFail.
        if (!checkCallOk(true)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mContext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();

        Role role = null;
        try {
            role = gson.fromJson(roleInfoJsonStr, Role.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        // A parse failure leaves role null, which this check turns into the "role info empty"
        // toast.
        if (!checkRoleInfoParam(role))
            return;
        role.setOnlineTime(System.currentTimeMillis() - loginTime);
        // Signature is the lowercase MD5 of app id, server id, role id, level, vip and the role
        // key, concatenated in that order; changing the order or any field changes the signature.
        role.setSign(EncryptUtils.encryptMD5ToString(PhoneInfoMap.getInstance().getAppId()

                + role.getServer_id()
                + role.getRole_id()
                + role.getRole_level()
                + role.getRole_vip()
                + SdkNativeConstant.ROLE_KEY).toLowerCase());
        // The cached JSON includes online time and signature, and it is stored before the upload,
        // so it is kept even when the upload fails.
        SdkConstant.GAME_ROLE_INFO_JSON = gson.toJson(role);
        // The upload result maps directly to the host's submitSuccess or submitFail.
        NetworkApi.getInstance().upRole(role).enqueue(new BaseServerCallback() {

            @Override
            public void onSuccess(Object data, String msg) {
                submitSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                submitFail(msg);
            }
        });
    }

    //回调提交角色信息成功
    private void submitSuccess() {
        ReflectUtils.reflect(mSdkHostApiCls).method("submitSuccess");
    }

    //回调提交角色信息失败
    private void submitFail(String error) {
        ReflectUtils.reflect(mSdkHostApiCls).method("submitFail", error);
    }

    /**
     * Only stores the initial float position in SdkConstant; no view is moved here.
     */
    public void setFloatInitXY(final int x, final int y) {
        SdkConstant.floatInitX = x;
        SdkConstant.floatInitY = y;
    }

    /**
     * The "type" extra is 0 when the user may close the login screen and 1 when they may not;
     * login time is recorded before the screen opens.
     */
    public void showLogin(Context context, boolean allowClose) {
        if (!checkCallOk(true)) {
            return;
        }
        loginTime = System.currentTimeMillis();
        DLIntent intent = new DLIntent("com.dordedor.sdk", UserActivity.class);
        intent.putExtra("type", allowClose ? 0 : 1);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);

    }

    /**
     * Context and host class are stored first because every later step and callback uses them;
     * initSuccess stays false until the startup reply arrives.
     */
    public void init(final Context context,Class hostApiClass) {

        mContext = context;
        mSdkHostApiCls=hostApiClass;
        initEnvironment();
        // The exception handler init is called here and again at the end of nativeInit.
        HuoUnionApplicationExceptionHandler.getInstance().init();
        nativeInit(false);
    }

    /**
     * isSecondInit is true only for the repeat triggered by the startup toggle; both native
     * callbacks post to the main thread, so startUp and the host callbacks run there.
     */
    private void nativeInit(final boolean isSecondInit) {
        EventManager.getInstance().startEvent(EventManager.EVENT_INIT, null);
        SdkNativeApi.init(mContext.getApplicationContext(), 2, false, new NativeListener() {
            @Override
            public void onSuccess() {
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startUp(isSecondInit);
                    }
                });


            }

            @Override
            public void onFail(final int code, final String msg) {
                // Cleared here as well, so a failing repeat init leaves calls blocked.
                initSuccess = false;
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initError(String.valueOf(code), msg);
                    }
                });
            }
        });
        HuoUnionApplicationExceptionHandler.getInstance().init();
    }

    /**
     * Starts the payment environment, builds the phone info singleton, and starts the SDK service
     * inside the plugin package.
     */
    private void initEnvironment() {
        HuoPayApi.getInstance().init(); //初始化支付环境
        PhoneInfoMap.getInstance();
        DLIntent intent = new DLIntent("com.dordedor.sdk", ZenrotorService.class);
        DLPluginManager.getInstance(mContext).startPluginService(mContext, intent);
    }

    private void startUp(boolean isSecondInit) {
        // The install/open count from native code is sent to the startup request.
        int fromInstall = SdkNative.addInstallOpenCnt(mContext);
        NetworkApi.getInstance().startUp(fromInstall).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
            @Override
            public void onSuccess(ZenroTorStartUp data, String msg) {
                // A null reply body is treated as an init failure.
                if (data != null) {
                    heart_time = data.getHb_time();
                    SdkConstant.userToken = data.getUser_token();
                    SdkConstant.thirdLoginInfoList = data.getOauth_list();
                    // Polling starts before the toggle check, so a repeated init calls
                    // onlineLogStart a second time.
                    onlineLogStart();
                    UpInfo upInfo = data.getUp();
                    // A toggle value of 2 resets the install record and repeats native init once;
                    // only that second startup goes on to initSuccess, so the host receives it once.
                    if (2 == data.getToggle() && !isSecondInit) {
                        SdkNative.resetInstall(mContext);
                        nativeInit(true);
                        return;
                    }
                    // Update prompt runs only for status 1 with a non-empty URL; the URL opens
                    // through ACTION_VIEW, a missing handler is only printed, and init goes on to
                    // succeed either way.
                    if (null != upInfo && 1 == upInfo.getUp_status() && !TextUtils.isEmpty(upInfo.getUrl())) {
                        // 游戏有更新,提示更新
                        try {
                            ToastUtils.showLong("游戏有更新，请下载后安装");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(upInfo.getUrl());
                            intent.setData(content_url);
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // 检测当天第一次init,上报异常日志
                    boolean firstInitToday = LocalApi.getInstance().isFirstInitToday();

                    //更新上次init的时间
                    LocalApi.getInstance().updateLastInitTime();
                    // The last-init time is updated before this check, so only the first init of a
                    // day uploads the crash log.
                    if (firstInitToday) {
                        stateDailyLog();
                    }

                    // The flag is set before the host callback, so the host can call SDK methods
                    // from inside initSuccess.
                    initSuccess = true;
                    initSuccess("200", "初始化成功！");
                } else
                    initError("-1", "初始化失败");
            }

            @Override
            public void onError(int code, String msg) {
                initError(code + "", msg);
            }
        });
    }

    /**
     * Static, so it reads the context of the singleton.
     */
    public static void onlineLogStart() {
        if (heart_time > 0)
            OnlineLogUtils.startPollingService(ZenroTorManager.getInstance().getContext(), heart_time);
    }

    public static void onlineLogClose() {
        OnlineLogUtils.stopPollingService(ZenroTorManager.getInstance().getContext());
    }

    /**
     * Sends one online-log request and passes its result to LogServerCallback.
     */
    public void startOnlineLog() {
        NetworkApi.getInstance().onlineLog().enqueue(new LogServerCallback());
    }

    /**
     * Pass-through wrappers that hand server results straight to the caller's callback; of these,
     * only login records an event.
     */
    public void login(Mem mem, BaseServerCallback callback) {
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
        NetworkApi.getInstance().login(mem).enqueue(callback);
    }

    public void regOne(BaseServerCallback<User> callback) {
        NetworkApi.getInstance().regOne().enqueue(callback);
    }

    public void reg(Mem mem, BaseServerCallback callback) {
        NetworkApi.getInstance().reg(mem).enqueue(callback);
    }

    public void send(Sms sms, BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }

    public void regm(Sms sms, Mem mem, BaseServerCallback callback) {
        NetworkApi.getInstance().regm(sms, mem).enqueue(callback);
    }

    public void loginOauth(Oauth oauth, BaseServerCallback callback) {
        NetworkApi.getInstance().loginOauth(oauth).enqueue(callback);
    }

    public void upRole(Role role, BaseServerCallback callback) {
        NetworkApi.getInstance().upRole(role).enqueue(callback);
    }

    public void queryOrder(String orderId, BaseServerCallback<QueryOrder> callback) {
        NetworkApi.getInstance().queryOrder(orderId).enqueue(callback);
    }


    /**
     * 上报奔溃日志
     */
    private static void stateDailyLog() {
        // Reads the stored crash log on a new thread; an empty log means nothing is sent, and the
        // log is cleared only after a successful upload, so a failed upload is retried on a later
        // day's first init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logContent = LocalApi.getInstance().getUncaughtExceptionLog();
                if (TextUtils.isEmpty(logContent)) {
                    return;
                }
                NetworkApi.getInstance().uploadErrorLog(logContent).enqueue(new BaseServerCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        LocalApi.getInstance().clearExceptionLog();
                    }

                });
            }
        }).start();

    }

    /**
     * Ends the init event and then notifies the host with a string code such as "200".
     */
    private void initSuccess(String code, String message) {
        EventManager.getInstance().endEvent(EventManager.EVENT_INIT, true, message);
        ReflectUtils.reflect(mSdkHostApiCls).method("initSuccess", code, message);
    }

    private void initError(String code, String message) {
        EventManager.getInstance().endEvent(EventManager.EVENT_INIT, false, message);
        ReflectUtils.reflect(mSdkHostApiCls).method("initError", code, message);
    }

    /**
     * Creates the controller on first use.
     */
    public void showFloatView() {
        getAttachViewController().showFloatView();
    }

    public void removeFloatView() {
        if (attachViewController != null)
            getAttachViewController().hideFloatView();
    }

    /**
     * Does nothing unless a user is logged in.
     */
    public void openUcenter() {
        if (LoginControl.isLogin()) {
            getAttachViewController().showFloatMenuActivity();
        }
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // Stops polling, cleans up the float view and drops queued handler tasks, including a
        // float view show still waiting after loginSuccess.
        onlineLogClose();
        getAttachViewController().cleanUpBeforeDestroy();
        mHandler.removeCallbacksAndMessages(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                System.exit(0);
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        if (!checkCallOk(true)) {
            return;
        }
        // Logout records an event; switchAccount uses the same path without one.
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGOUT, null);
        logoutExecute(TYPE_NORMAL_LOGOUT);
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        if (!checkCallOk(true)) {
            return;
        }
        logoutExecute(TYPE_SWITCH_ACCOUNT);
    }

    /**
     * Hides the float view first; when no user is logged in, the host gets logoutError with code
     * "-1000" and no request is sent.
     */
    public void logoutExecute(final int type) {
        removeFloatView();
        if (!LoginControl.isLogin()) {
            ReflectUtils.reflect(mSdkHostApiCls).method("logoutError", type, "-1000", "尚未登陆");
            return;
        }
        // For an invalid token, login is cleared locally without a server logout call.
        if (type == TYPE_TOKEN_INVALID) {
            onlineLogClose();
            LoginControl.clearLogin();
            ReflectUtils.reflect(mSdkHostApiCls).method("logoutSuccess", "200", "退出成功");
            return;
        }
        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {


            @Override
            public void onSuccess(Notice data, String msg) {
                // Local login is cleared only after the server confirms; on error the user stays
                // logged in locally.
                onlineLogClose();
                LoginControl.clearLogin();
                ReflectUtils.reflect(mSdkHostApiCls).method("logoutSuccess", type, "200", "退出成功");
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, true, null);
            }

            @Override
            public void onError(int code, String msg) {
                ReflectUtils.reflect(mSdkHostApiCls).method("logoutError", type, code + "", msg);
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, false, "code=" + code + "_msg=" + msg);
            }
        });
    }

    /**
     * 登录成功回调
     *
     * @param uid
     * @param username
     */
    public void loginSuccess(final String uid, final String username) {
        // Notifies the host, ends the login event with the uid and username as JSON, then shows
        // the float view 500 ms later through the main handler.
        ReflectUtils.reflect(mSdkHostApiCls).method("loginSuccess", uid, username);
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, true, new Gson().toJson(new Mem(uid, username)));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                showFloatView();
            }
        }, 500);

    }

    public void loginError(final int code, final String msg) {
        ReflectUtils.reflect(mSdkHostApiCls).method("loginError", code, msg);
        // The event message joins the parts without a separator, e.g. code 5 and msg "x" give
        // "code=5msg=x".
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, false, new StringBuffer("code=").append(code).append("msg=").append(msg).toString());
    }

    public void paymentSuccess(final String orderId, final float amount) {
        // A repeated report after the flag is cleared is dropped; the flag is cleared in every
        // case.
        if (paying) {
            ReflectUtils.reflect(mSdkHostApiCls).method("paymentSuccess", orderId, amount);
        }
        paying = false;
    }

    public void paymentError(final int code, final String msg, final float amount) {
        if (paying) {
            ReflectUtils.reflect(mSdkHostApiCls).method("paymentError", code, msg, amount);
        }
        paying = false;
    }


    public void exitGame() {

    }


    /**
     * Looks up the plugin package by the same package name used for every DLIntent in this class.
     */
    public DLPluginPackage getDLPluginPackage() {
        return DLPluginManager.getInstance(mContext).getPackage("com.dordedor.sdk");
    }

    public void startPluginActivity(Class cls) {
        DLIntent intent = new DLIntent("com.dordedor.sdk", cls);
        DLPluginManager.getInstance(mContext).startPluginActivity(mContext, intent);
    }

    public void startPluginActivity(Class cls, Map<String, String> params) {
        DLIntent intent = new DLIntent("com.dordedor.sdk", cls);
        // Null params fall back to a plain launch; otherwise each entry becomes a string extra.
        if (params == null) {
            startPluginActivity(cls);
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        DLPluginManager.getInstance(mContext).startPluginActivity(mContext, intent);
    }

    public void startPluginActivityForResult(Class cls, int requestCode) {
        DLIntent intent = new DLIntent("com.dordedor.sdk", cls);
        // Launched with mContext, which is the context stored by init or setContext.
        DLPluginManager.getInstance(mContext).startPluginActivityForResult(mContext, intent, requestCode);
    }

    /**
     * 判断是否有缺失角色信息
     *
     * @param role
     * @return
     */
    private boolean checkRoleInfoParam(Role role) {
        // Ids and names are only checked for null, so empty strings pass; event must be positive,
        // while level and vip may be 0 but not negative.
        if (role == null) {
            Toast.makeText(mContext, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getEvent() <= 0) {
            Toast.makeText(mContext, "角色上传类型不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getServer_id() == null) {
            Toast.makeText(mContext, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getServer_name() == null) {
            Toast.makeText(mContext, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_id() == null) {
            Toast.makeText(mContext, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_name() == null) {
            Toast.makeText(mContext, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_level() < 0) {
            Toast.makeText(mContext, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (role.getRole_vip() < 0) {
            Toast.makeText(mContext, "玩家vip等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * sdk加载完成之后才能调用
     *
     * @param tipsWhenError 错误时提示
     * @return true 正常，false异常
     */
    private boolean checkCallOk(boolean tipsWhenError) {
        // Throws, instead of returning false, whenever init was never called, whatever
        // tipsWhenError is; passing false skips the init-state check entirely.
        if (mContext == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }

        if (tipsWhenError && !initSuccess) {
            ToastUtils.showShort("初始化失败，请重新打开应用");
            return false;
        }

        return true;
    }


    /**
     * Lazily creates the float view controller on the first call.
     */
    public AttachViewController getAttachViewController() {
        if (attachViewController == null) {
            attachViewController = new AttachViewController();
        }
        return attachViewController;
    }

    public void runUiThread(Runnable runnable) {
        // Always queues the task on the main looper, so it runs later even when called from the
        // main thread.
        mHandler.post(runnable);
    }
}
