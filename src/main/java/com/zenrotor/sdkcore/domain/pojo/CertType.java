/*
 * Pairs an ID-type index with the name shown for it.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * 实名认证的证件类型：type是证件类型数组中的下标，cert是显示的名称
 */
public class CertType {
    public int type;
    public String cert;

    public CertType(int type, String cert) {
        this.type = type;
        this.cert = cert;
    }
}
