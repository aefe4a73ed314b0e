/*
 * Holds the startup response values: a toggle, user token, agentgame, hb_time, an UpInfo and a
 * list of OauthInfo. It is a plain bean with getters, setters and a toString that prints every
 * field.
 */
package com.zenrotor.sdkcore.domain.pojo;

import java.util.List;

public class ZenroTorStartUp {
    private int toggle;
    private String user_token;
    private String agentgame;
    private int hb_time;
    private UpInfo up;
    private List<OauthInfo> oauth_list;

    public int getToggle() {
        return toggle;
    }

    public void setToggle(int toggle) {
        this.toggle = toggle;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getAgentgame() {
        return agentgame;
    }

    public void setAgentgame(String agentgame) {
        this.agentgame = agentgame;
    }

    public int getHb_time() {
        return hb_time;
    }

    public void setHb_time(int hb_time) {
        this.hb_time = hb_time;
    }

    public UpInfo getUp() {
        return up;
    }

    public void setUp(UpInfo up) {
        this.up = up;
    }

    /**
     * oauth_list has a getter but no setter in this class.
     */
    public List<OauthInfo> getOauth_list() {
        return oauth_list;
    }

    /**
     * The nested up and oauth_list parts print through their own toString methods.
     */
    @Override
    public String toString() {
        return "startUp{" +
                "toggle=" + toggle +
                ", user_token='" + user_token + '\'' +
                ", agentgame='" + agentgame + '\'' +
                ", hb_time=" + hb_time +
                ", up=" + up +
                ", oauth_list=" + oauth_list +
                '}';
    }
}
