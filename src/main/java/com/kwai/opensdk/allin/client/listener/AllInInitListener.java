/*
 * Hears how init ends; AllInSDKClient.init calls only onSuccess, with the channel.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInInitListener {

    void onSuccess(String channel);

    void onError(int code, String msg);
}
