package com.kwai.opensdk.standalone;

import com.kwai.opensdk.allin.client.model.PayResultModel;

/**
 * Hears how a stand-alone pay ends; called on the main thread.
 */
public interface PayListener {

    void finish(PayResultModel resultModel);

    void onError(int code, String message);
}
