/*
 * Being an IOException, it travels the same path as other I/O failures.
 */
package com.zenrotor.sdkcore.domain;

import java.io.IOException;

/**
 * 无网络：请求发出前抛出
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("no network");
    }
}
