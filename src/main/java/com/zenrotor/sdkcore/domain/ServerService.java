/*
 * Declares the server endpoints as a Retrofit interface whose implementation NetworkApi generates.
 * Every method is a form-encoded POST to a path relative to the base URL. The parameter map is
 * sent as individual form fields, and the JSON reply is parsed into a Result wrapping the declared
 * data type.
 */
package com.zenrotor.sdkcore.domain;

import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.Notice;
import com.zenrotor.sdkcore.domain.pojo.OrderInfo;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.User;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServerService {
    //启动
    @FormUrlEncoded
    @POST("v8/app/startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> params,@Field("open_cnt") int open_cnt);
    //上传崩溃日志
    @FormUrlEncoded
    @POST("v8/app/crash")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> params);

    //心跳
    @FormUrlEncoded
    @POST("v8/app/heartbeat")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> params);

    /**
     * The paths have no leading slash, so they resolve under the base URL's own path instead of
     * replacing it.
     */
    @FormUrlEncoded
    @POST("v8/app/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> params);
	/**
     * 获取插件列表
     */
    @FormUrlEncoded
    @POST("v8/app/getPluginList")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> params);
	
    @FormUrlEncoded
    @POST("v8/user/logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> params);

    //########################
    //免注册直接玩
    @FormUrlEncoded
    @POST("v8/user/regone")
    Call<Result<User>> regOne(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("v8/user/reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("v8/user/regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> params);
    /**
     * Like the other user calls, login receives the merged device and entity map that
     * NetworkApi.mergeParam builds.
     */
    @FormUrlEncoded
    @POST("v8/user/login")
    Call<Result<User>> login(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("v8/user/regm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> params);
    /**
     * send and upRole use the raw Result type, so their data field is not bound to any declared
     * class.
     */
    @FormUrlEncoded
    @POST("v8/sms/send")
    Call<Result> send(@FieldMap Map<String, String> params);
    //oath登陆
    @FormUrlEncoded
    @POST("v8/user/loginoauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> params);
    /**
     * 上传转档角色
     */
    @FormUrlEncoded
    @POST("v8/user/uprole")
    Call<Result> upRole(@FieldMap Map<String, String> params);
    //###########################

    //下单信息
    @FormUrlEncoded
    @POST("v8/cpay/preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> params);

    //查询订单内容
    @FormUrlEncoded
    @POST("v8/order/query")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> params);

    //下单成功调取支付页面后台接口
    @FormUrlEncoded
    @POST("v8/cpay/info")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> params);
    //支付页面提交接口
    @FormUrlEncoded
    @POST("v8/cpay/post")
    Call<Result<FinalPayPageResultBean>> payPageResult( @FieldMap Map<String, String> params);

}
