package com.kwai.opensdk.login;

/**
 * The login view that waits for a login result.
 */
public interface LoginHandler {

    void onLoginResult(LoginMessage message);
}
