/*
 * Filled field by field through setters, with only the price readable back. Its fields match
 * CustomPayParam's minus the role, so a pay parameter can be copied over one value at a time.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * The order sent to preorder as "order-*" form fields.
 */
public class Order {
    private String cp_order_id;
    private String currency;
    /**
     * Float like CustomPayParam's price, so a copied value keeps its precision.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String ext;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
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

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
