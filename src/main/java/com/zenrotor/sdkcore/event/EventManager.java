/*
 * Reports the start and the end of the init, login, logout and pay actions to the server as Event
 * objects, one request per call. A single eagerly created instance is shared by all callers. Both
 * public methods build the Event and pass it to post, which sends it asynchronously and leaves the
 * reply to LogServerCallback. While the base URL setting is empty, the event is dropped with an
 * error log.
 */
package com.zenrotor.sdkcore.event;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.domain.LogServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.util.Event;

/**
 * 行为事件统计：每次开始/结束各上报一条事件（v8/app/event），结果只记日志。
 */
public class EventManager {
    public static final String EVENT_INIT = "init";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PAY = "pay";

    private static final EventManager instance = new EventManager();

    public static EventManager getInstance() {
        return instance;
    }

    private EventManager() {
    }

    public void startEvent(String type, String content) {
        post(new Event(type, "start", content));
    }

    public void endEvent(String type, boolean success, String content) {
        // The outcome becomes the status string, so an end event never carries "start".
        post(new Event(type, success ? "success" : "fail", content));
    }

    private void post(Event event) {
        // Without settings there is no server address, and NetworkApi cannot be built.
        if (TextUtils.isEmpty(SdkNativeConstant.BASE_URL)) {
            LogUtils.e("EventManager", "settings missing, event not sent: " + event.type + " " + event.status);
            return;
        }
        // enqueue returns at once; the request runs in the background and its failure does not
        // reach the caller.
        NetworkApi.getInstance().event(event).enqueue(new LogServerCallback());
    }
}
