package com.kwai.opensdk;

/**
 * Hears how a bind ends; called on the main thread.
 */
public interface IBindListener {

    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
