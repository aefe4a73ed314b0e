package com.zenrotor.sdkweb.view;

/**
 * Payment calls a pay page makes through the bridge.
 */
public interface IPayHandler {

    /**
     * @param order order JSON with real_amount; starts the pay plugin
     */
    void huoGood(String order);

    void payResult(String status, String role_id, String cp_order, String order_id);

    /**
     * Query the order.
     */
    void callGood(String orderId);

    void huoPay(String orderId);

    /**
     * The page says the order was paid: query it.
     */
    void payNotify(String orderId);
}
