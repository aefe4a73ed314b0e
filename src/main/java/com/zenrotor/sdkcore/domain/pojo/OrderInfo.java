/*
 * Carries the order details for a payment: order id, pay token, an integer check and a pay URL. It
 * is a plain bean with no logic, and every field starts as null or zero until set.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class OrderInfo {
    private String order_id;
    private String pay_token;
    private int check;
    private String pay_url;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay_token() {
        return pay_token;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
