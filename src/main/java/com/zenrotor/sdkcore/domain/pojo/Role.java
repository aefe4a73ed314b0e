package com.zenrotor.sdkcore.domain.pojo;

/**
 * 角色信息: parsed by Gson from the host's role JSON (alone in setRole, or nested in the pay JSON)
 * and sent as "role-*" form fields; the sign leaves as role_sign.
 */
public class Role {
    private int event; // 角色上传类型, must be > 0
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    private int role_vip;
    private long onlineTime;
    private String sign;

    public int getEvent() {
        return event;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public int getRole_vip() {
        return role_vip;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
