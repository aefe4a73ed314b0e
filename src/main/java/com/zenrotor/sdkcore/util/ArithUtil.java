package com.zenrotor.sdkcore.util;

import java.math.BigDecimal;

/**
 * Money arithmetic without float noise: each float goes through its decimal string, so 30 - 10.5
 * gives 19.5 and 20 * 0.8 gives 16.
 */
public class ArithUtil {

    public static double sub(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).doubleValue();
    }

    public static double mul(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).doubleValue();
    }
}
