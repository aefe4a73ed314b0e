/*
 * Holds an SMS request: type, mobile number and a code filled in later.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Sms {
    public int type;
    public String mobile;
    public String code;

    public Sms() {
    }

    public Sms(int type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
