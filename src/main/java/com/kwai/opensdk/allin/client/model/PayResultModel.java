package com.kwai.opensdk.allin.client.model;

/**
 * The result of a finished pay: the order it was for.
 */
public class PayResultModel {
    private final String orderId;

    public PayResultModel(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
