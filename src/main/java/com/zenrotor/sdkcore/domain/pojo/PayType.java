/*
 * Describes one payment option: name, mem_rate, rebate count, icon, payway, url and whether it is
 * chosen. PayAdapter uses mem_rate and payway to pick the discount or balance text and choice to
 * show the marker. Parcelable lets the list travel inside PayPageResultBean.
 */
package com.zenrotor.sdkcore.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PayType implements Parcelable {
    private String name;
    private float mem_rate;
    private float rebate_cnt;
    private String icon;
    private String payway;
    private String url;
    private boolean choice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMem_rate() {
        return mem_rate;
    }

    public void setMem_rate(float mem_rate) {
        this.mem_rate = mem_rate;
    }

    public float getRebate_cnt() {
        return rebate_cnt;
    }

    public void setRebate_cnt(float rebate_cnt) {
        this.rebate_cnt = rebate_cnt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /**
     * Returns the same static CREATOR instance as the public field.
     */
    public static Creator<PayType> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeFloat(this.mem_rate);
        dest.writeFloat(this.rebate_cnt);
        dest.writeString(this.icon);
        dest.writeString(this.payway);
        dest.writeString(this.url);
        // Parcel has no boolean writer here, so choice travels as byte 1 or 0.
        dest.writeByte(this.choice ? (byte) 1 : (byte) 0);
    }

    public PayType() {
    }

    /**
     * Field order must match writeToParcel exactly, since Parcel stores values without names.
     */
    protected PayType(Parcel in) {
        this.name = in.readString();
        this.mem_rate = in.readFloat();
        this.rebate_cnt = in.readFloat();
        this.icon = in.readString();
        this.payway = in.readString();
        this.url = in.readString();
        // Any nonzero byte reads back as true.
        this.choice = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PayType> CREATOR = new Parcelable.Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            return new PayType(source);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };
}
