package com.zenrotor.sdkcore.pay;

/**
 * Result of a pay plugin payment, handed to the plugin with startPluginPay.
 */
public interface IPayListener {

    void paySuccess(String orderId, float money);

    /**
     * @param queryOrder true: the result is not known here, ask the server about the order
     */
    void payFail(String orderId, float money, boolean queryOrder, String msg);
}
