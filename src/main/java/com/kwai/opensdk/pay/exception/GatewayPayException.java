package com.kwai.opensdk.pay.exception;

import com.kwai.opensdk.pay.response.PayResponse;

/**
 * The gateway refused a call; the response's code names why.
 */
public class GatewayPayException extends Exception {
    private final PayResponse<?> response;

    public GatewayPayException(PayResponse<?> response) {
        super(response.getCode() + ": " + response.getMsg());
        this.response = response;
    }

    public PayResponse<?> getResponse() {
        return response;
    }
}
