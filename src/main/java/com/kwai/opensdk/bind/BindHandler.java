package com.kwai.opensdk.bind;

/**
 * The bind view that waits for a bind result.
 */
public interface BindHandler {

    void onBindResult(GameBindResponse response);
}
