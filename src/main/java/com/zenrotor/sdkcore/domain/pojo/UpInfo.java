/*
 * Carries the update check reply; only getters are exposed, so the fields are filled by reflection
 * rather than setters.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * 更新信息：up_status 1 表示有更新，url 为下载地址
 */
public class UpInfo {
    private int up_status;
    private String url;

    public int getUp_status() {
        return up_status;
    }

    public String getUrl() {
        return url;
    }
}
