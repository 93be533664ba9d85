/*
 * Hears a pay's end; AllInSDKClient.pay fills the model's order id before finish.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.PayResultModel;

public interface AllInPayListener {

    void finish(PayResultModel resultModel);

    void onError(int errorCode, String payMsg);
}
