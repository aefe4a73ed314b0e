/*
 * Wraps the certificate type picked in the selection list so it can be posted to EventBus
 * subscribers; it has no setter.
 */
package com.zenrotor.sdkcore.event;

import com.zenrotor.sdkcore.domain.pojo.CertType;

/**
 * 选择了新的证件类型
 */
public class ChangeCertEvent {
    private CertType certType;

    public ChangeCertEvent(CertType certType) {
        this.certType = certType;
    }

    public CertType getCertType() {
        return certType;
    }
}
