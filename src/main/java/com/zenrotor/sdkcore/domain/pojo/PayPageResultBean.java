/*
 * Holds what the payment page needs: the order and token, product name and price, the real amount,
 * ptb and gm counts and rates, the benefit type and the list of PayType choices. Parcelable lets
 * it pass between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order and with the same types. Any field added to one must be added at the
 * same place in the other, or every later value is read from the wrong bytes.
 */
package com.zenrotor.sdkcore.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayPageResultBean implements Parcelable {
    private String pay_token;
    private String order_id;
    private String product_name;
    private float product_price;
    private float real_amount;
    private float ptb_cnt;
    private float ptb_rate;
    private float gm_cnt;
    private float gm_rate;
    private int benefit_type;
    private List<PayType> pay_type;

    public String getPay_token() {
        return pay_token;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public float getPtb_cnt() {
        return ptb_cnt;
    }

    public void setPtb_cnt(float ptb_cnt) {
        this.ptb_cnt = ptb_cnt;
    }

    public float getPtb_rate() {
        return ptb_rate;
    }

    public void setPtb_rate(float ptb_rate) {
        this.ptb_rate = ptb_rate;
    }

    public float getGm_cnt() {
        return gm_cnt;
    }

    public void setGm_cnt(float gm_cnt) {
        this.gm_cnt = gm_cnt;
    }

    public float getGm_rate() {
        return gm_rate;
    }

    public void setGm_rate(float gm_rate) {
        this.gm_rate = gm_rate;
    }

    public int getBenefit_type() {
        return benefit_type;
    }

    public void setBenefit_type(int benefit_type) {
        this.benefit_type = benefit_type;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    public void setPay_type(List<PayType> pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pay_token);
        dest.writeString(this.order_id);
        dest.writeString(this.product_name);
        dest.writeFloat(this.product_price);
        dest.writeFloat(this.real_amount);
        dest.writeFloat(this.ptb_cnt);
        dest.writeFloat(this.ptb_rate);
        dest.writeFloat(this.gm_cnt);
        dest.writeFloat(this.gm_rate);
        dest.writeInt(this.benefit_type);
        // Each PayType element is written through its own writeToParcel; a null list is written as
        // a marker that reads back as null.
        dest.writeTypedList(this.pay_type);
    }

    /**
     * Empty constructor for building the bean field by field through the setters.
     */
    public PayPageResultBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; floats and the int must match
     * their writeFloat and writeInt calls.
     */
    protected PayPageResultBean(Parcel in) {
        this.pay_token = in.readString();
        this.order_id = in.readString();
        this.product_name = in.readString();
        this.product_price = in.readFloat();
        this.real_amount = in.readFloat();
        this.ptb_cnt = in.readFloat();
        this.ptb_rate = in.readFloat();
        this.gm_cnt = in.readFloat();
        this.gm_rate = in.readFloat();
        this.benefit_type = in.readInt();
        // PayType.CREATOR rebuilds each element, so the list comes back as new PayType objects
        // rather than the sent instances.
        this.pay_type = in.createTypedArrayList(PayType.CREATOR);
    }

    public static final Creator<PayPageResultBean> CREATOR = new Creator<PayPageResultBean>() {
        @Override
        public PayPageResultBean createFromParcel(Parcel source) {
            return new PayPageResultBean(source);
        }

        @Override
        public PayPageResultBean[] newArray(int size) {
            return new PayPageResultBean[size];
        }
    };
}
