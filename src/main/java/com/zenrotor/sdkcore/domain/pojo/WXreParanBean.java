/*
 * Read-only holder for the WeChat prepay fields; with no setters or constructor, Gson fills the
 * private fields by reflection. The appid field has no getter.
 */
package com.zenrotor.sdkcore.domain.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay parameters (the pay token of the WeChat app way), parsed by Gson.
 */
public class WXreParanBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword and cannot be a field name, so the
     * annotation maps that key onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
