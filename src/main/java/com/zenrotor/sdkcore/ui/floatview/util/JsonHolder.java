/*
 * Shares one eagerly created Gson instance; Gson holds no per-call state, so one instance serves
 * every caller.
 */
package com.zenrotor.sdkcore.ui.floatview.util;

import com.google.gson.Gson;

/**
 * 共用的 Gson（网络层转换器使用）
 */
public class JsonHolder {
    private static final JsonHolder instance = new JsonHolder();

    private final Gson gson = new Gson();

    public static JsonHolder getInstance() {
        return instance;
    }

    private JsonHolder() {
    }

    public Gson getJsonParser() {
        return gson;
    }
}
