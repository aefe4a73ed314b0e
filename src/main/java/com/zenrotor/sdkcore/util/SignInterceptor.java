/*
 * Rewrites each outgoing request before it is sent. Language, token and device-type headers are
 * added to every request. For POST form bodies, the fields are sorted, a sign value is computed,
 * and the fields plus the sign are sent as a new form body. Other methods and non-form bodies only
 * get the added headers. getSignParamMap is public static, so the same signature can be built from
 * any TreeMap.
 */
package com.zenrotor.sdkcore.util;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.SdkConstant;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** sign interceptor */
public class SignInterceptor implements Interceptor {

  private static final String TAG = "SignInterceptor";

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originRequest = chain.request();
    Request.Builder newRequestBuilder = originRequest.newBuilder();

    //add header
    Headers headers = originRequest.headers();
    Headers.Builder newHeaderBuilder = headers.newBuilder();
    Map<String, String> headerMap = getCommonHeaderMap();
    if (headerMap != null && !headerMap.isEmpty()) {
      Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
      for (Map.Entry<String, String> entry : entrySet) {
        // Headers.Builder.add appends, so a header that is already on the request stays and the
        // common one is added beside it; a null value is sent as an empty string.
        newHeaderBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
      }

      newRequestBuilder.headers(newHeaderBuilder.build());
    }

    //add post params
    if("POST".equals(originRequest.method())){
      RequestBody originBody = originRequest.body();
      if (originBody != null && originBody instanceof FormBody) {
        FormBody originFormBody = (FormBody)originBody;
        // The TreeMap sorts fields by name, which fixes their order in the signature; a repeated
        // field name keeps only its last value.
        TreeMap<String, String> paramMap = new TreeMap<>();
        int paramSize = originFormBody.size();
        for (int i = 0;i<paramSize;i++) {
          paramMap.put(originFormBody.name(i), originFormBody.value(i));
        }
        // The signature covers the URL path only, without host or query string.
        Map<String, String> newParamMap = getSignParamMap(originRequest.method(), originRequest.url().uri().getPath(), paramMap);
        if (newParamMap != null) {
          FormBody.Builder newFormBuilder = new FormBody.Builder();
          Set<Map.Entry<String, String>> entrySet = newParamMap.entrySet();
          for (Map.Entry<String, String> entry : entrySet) {
            newFormBuilder.add(entry.getKey(), entry.getValue()==null?"":entry.getValue());
          }

          FormBody newFormBody = newFormBuilder.build();
          // newParamMap is the same sorted TreeMap with sign added, so the rebuilt body keeps
          // sorted field order.
          newRequestBuilder.method(originRequest.method(), newFormBody);
        }
      } else if(originBody != null && originBody instanceof MultipartBody) {

      }
    }

    Request finalRequest = newRequestBuilder.build();
    return chain.proceed(finalRequest);
  }

  /** 获取默认Header */
  private Map<String, String> getCommonHeaderMap() {
    //通用header
    Map<String, String> headerMap = new HashMap<>();
    // The language is read from the app's current configuration on each request, so a locale
    // change shows up in the next request.
    headerMap.put("HS-Lang", Utils.getApp().getResources().getConfiguration().locale.getLanguage());
    headerMap.put("HS-Token", SdkConstant.userToken);
    headerMap.put("HS-Device-Type", "andsdk");

    return headerMap;
  }

  /**
   * Builds METHOD&encodedPath&encodedParams&clientKey&rsaKey and passes it to MD5.md5. Example: a
   * POST to "/api/login" with fields b=2 and a=1 gives "POST&api%2Flogin&a%3D1%26b%3D2" before the
   * two keys are appended. The sign entry is put into the given map, which is also returned, so
   * the caller's map is changed.
   */
  public static Map<String, String> getSignParamMap(String method, String url, TreeMap<String, String> paramMap) {
    String pathUrl = url.startsWith("/")?url.substring(1):url;

    StringBuilder signBuilder = new StringBuilder(method);
    signBuilder.append("&").append(urlencode(pathUrl));

    StringBuilder paramBuilder = new StringBuilder();
    Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
    for (Map.Entry<String, String> param : entrySet) {
      paramBuilder.append(param.getKey()).append("=").append(param.getValue()==null?"":param.getValue()).append("&");
    }
    String paramsStr = paramBuilder.toString();
    // Drops the trailing "&" left by the loop; with no fields the string stays empty and is still
    // encoded and appended.
    if(paramsStr.endsWith("&")){
      paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
    }

    String mdfParamStr = urlencode(paramsStr);
    signBuilder.append("&").append(mdfParamStr);
    // 只输出不含密钥的部分
    LogUtils.e("sign before", signBuilder.toString());

    signBuilder.append("&").append(PhoneInfoMap.getInstance().getClientKey());
    signBuilder.append("&").append(SdkNativeConstant.RSA_PUBLIC_KEY);

    String md5ResultStr = MD5.md5(signBuilder.toString());
    paramMap.put("sign", md5ResultStr);
    return paramMap;
  }


  /** 对url进行encode */
  public static String urlencode(String temStr){
    // URLEncoder uses form encoding, so spaces written as "+" become %20 and "*" becomes %2A. On
    // failure an empty string is returned instead of null.
    String tem = null;
    try {
      tem = URLEncoder.encode(temStr, "utf-8");
      tem = tem.replace("+","%20").replace("*", "%2A");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tem == null ? "" : tem;
  }

}
