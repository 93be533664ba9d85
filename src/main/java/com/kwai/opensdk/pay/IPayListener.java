package com.kwai.opensdk.pay;

/**
 * Hears how a gateway pay ends; called on the main thread.
 */
public interface IPayListener {

    void onSuccess(String outTradeNo);

    /**
     * @param errorCode CANCEL, FAILURE, NOT LOGIN or the gateway's code
     */
    void onFail(String errorCode, String errorMsg);
}
