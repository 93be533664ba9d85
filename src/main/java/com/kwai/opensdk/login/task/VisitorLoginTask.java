/*
 * Performs an anonymous login on the calling thread, passing whether the type is STAND_ALONE. It
 * registers the game token on success, then hands the message to the view.
 */
package com.kwai.opensdk.login.task;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.gametoken.GameTokenManager;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.KwaiLoginView;
import com.kwai.opensdk.login.LoginMessage;

/**
 * Logs in without a Kwai account: a visitor, or stand-alone. Runs off the main thread.
 */
public class VisitorLoginTask {
    private final KwaiLoginType loginType;

    public VisitorLoginTask(KwaiLoginType loginType) {
        this.loginType = loginType;
    }

    public void execute(KwaiLoginView view) {
        LoginMessage message = GameTokenManager.loginAnonymously(KwaiAPIFactory.getContext(),
                KwaiAPIFactory.getAppId(), loginType == KwaiLoginType.STAND_ALONE);
        if (message != null && message.isSuccess()) {
            KwaiAPIFactory.onGetGameToken(message.getGameToken());
        }
        // The view hears every outcome on the same thread, including a failed or null message.
        view.onLoginResult(message);
    }
}
