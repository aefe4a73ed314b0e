/*
 * Gson fills each private field from the JSON key of the same name, so the snake_case names are
 * the format the host writes. Only currency, price, description and ext can be changed after
 * parsing.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * The host's pay JSON as given to showPay, parsed by Gson.
 */
public class CustomPayParam {
    private String cp_order_id;
    private String currency;
    /**
     * Reads 6 and 6.5 alike; a missing key leaves 0.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String ext;
    /**
     * Null when the JSON has no role object; GameActivity's ORDER gives one.
     */
    private Role role;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Role getRole() {
        return role;
    }
}
