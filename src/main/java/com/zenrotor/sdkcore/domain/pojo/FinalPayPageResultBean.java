package com.zenrotor.sdkcore.domain.pojo;

/**
 * Answer to the pay page submit. status 2 with pay_type ptbpay = paid with coins; is_native 2 =
 * native way (token is WeChat prepay JSON or the plugin token), otherwise token is the H5 pay URL.
 */
public class FinalPayPageResultBean {
    private int status;
    private String pay_type;
    private String order_id;
    private float real_amount;
    private int is_native;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getIs_native() {
        return is_native;
    }

    public String getToken() {
        return token;
    }
}
