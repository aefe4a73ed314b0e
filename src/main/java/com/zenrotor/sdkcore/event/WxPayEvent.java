/*
 * Carries a string-keyed map of payment data in one public field.
 */
package com.zenrotor.sdkcore.event;

import java.util.HashMap;

public class WxPayEvent {

    public HashMap<String, String> map;

    public WxPayEvent(HashMap<String, String> map) {
        this.map = map;
    }
}
