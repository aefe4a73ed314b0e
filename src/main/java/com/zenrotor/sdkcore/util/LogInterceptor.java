/*
 * Logs each request and its response to Logcat under the tag URLLog as one block, together with
 * the time the rest of the chain took. The response body is read fully into a string for the log.
 * A new body is therefore built from that string and returned, so callers still get a readable
 * body.
 */
package com.zenrotor.sdkcore.util;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    String method = request.method();
    String methodLine = method + "|";

    // A form body such as "a=1&b=2" becomes "a:1" and "b:2" on separate lines, and each line after
    // the first is indented by spaces so the values line up under the method label.
    String bodyStr = bodyToString(request.body()).replace("=", ":").replace("&", "\n" + spaceFilling(methodLine + "post参数{"));

    long beginTime = System.currentTimeMillis();
    Response response = chain.proceed(request);

    long totalTime = System.currentTimeMillis() - beginTime;
    MediaType mediaType = response.body().contentType();
    String responseBodyString = response.body().string();
    int httpCode = response.code();
    Log.d("URLLog", (new StringBuilder())
                    .append("--------------  start:  --------------\n")
                    .append(methodLine)
                    .append(request.toString() +"\n")
                    .append(method.equalsIgnoreCase("POST") ? (spaceFilling(method) + "|post参数{" + bodyStr + "}\n") : "")
                    .append(spaceFilling(method))
                    .append("|httpCode=" + httpCode + ";Response:" + responseBodyString + "\n")
                    .append(spaceFilling(method))
                    .append("|--------------  End:" + totalTime + "毫秒  --------------\n").toString());

    return response.newBuilder()
            .body(ResponseBody.create(mediaType, responseBodyString))
            .build();
  }

  /**
   * Returns "" for a missing body and "did not work" when writing fails, so building the log text
   * does not throw from here.
   */
  private static String bodyToString(final RequestBody request) {
    try {
      final Buffer buffer = new Buffer();
      if (request != null) {
        request.writeTo(buffer);
      } else {
        return "";
      }
      return buffer.readUtf8();
    } catch (final IOException e) {
      return "did not work";
    }
  }

  /**
   * Gives one space per input character; for example, "POST|" gives five spaces.
   */
  private static String spaceFilling(String methodLine) {
    String result = "";
    for(int i=0; i<methodLine.length(); i++){
      result += " ";
    }

    return result;
  }
}
