package com.kwai.opensdk.allin.client.listener;

public interface AllInRealNameListener {

    void onSuccess();

    void onError(int code, String msg);

    /**
     * @param realNameState JSON text with "status": "2" adult, "1" minor
     */
    void onQueryResult(String realNameState);
}
