/*
 * Logs out the current game token. Execute reads the game id, token, app id and context on the
 * calling thread, then calls GameTokenManager.logout on a background thread. It returns false at
 * once and never reports the outcome to listeners.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.GameRequest;
import com.kwai.opensdk.gametoken.GameTokenManager;

public class GameLogoutRequest extends GameRequest {
    @Override
    public boolean isAppLogin() {
        return false;
    }

    @Override
    public boolean execute(Activity activity) {
        final String uid = KwaiAPIFactory.getGameToken().getGameId();
        final String gameToken = KwaiAPIFactory.getGameToken().getGameToken();
        final String appId = KwaiAPIFactory.getAppId();
        final Context context = KwaiAPIFactory.getContext();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GameTokenManager.logout(context, appId, uid, gameToken);
            }
        });

        return false;
    }

    /**
     * Logout launches no app, so there is nothing to report here.
     */
    @Override
    public void onAppNotInstalled() {
    }
}
