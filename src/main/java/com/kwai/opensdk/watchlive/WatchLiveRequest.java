/*
 * Starts the Kwai app's watch-live request after installing one shared LiveHandler, so the app's
 * answer is dispatched to the watch listeners. When the app is missing, the not-installed result
 * goes through the same handler. The handler reads the listener list at each dispatch and posts
 * one main-thread task per listener.
 */
package com.kwai.opensdk.watchlive;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.IWatchLiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.GameRequest;
import com.kwai.opensdk.live.LiveHandler;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.live.LiveRequest;

/**
 * Asks the Kwai app to let the game's user watch lives; the app answers kwai.watchlive at
 * KwaiHandlerActivity, and the result reaches every IWatchLiveListener.
 */
public class WatchLiveRequest extends GameRequest {
    /** Hands watch-live results to the registered IWatchLiveListeners, on the main thread. */
    private static final LiveHandler WATCH_LIVE_HANDLER = new LiveHandler() {
        @Override
        public void dispatch(final LiveInfo liveInfo) {
            // The list is read at dispatch time, so a listener registered after execute still
            // hears the result.
            for (final IWatchLiveListener listener : KwaiAPIFactory.getClientWatchListenerList()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWatchLiveResult(liveInfo);
                    }
                });
            }
        }
    };

    private final String gameId;
    private final String serParams;

    public WatchLiveRequest(String gameId, String serParams) {
        this.gameId = gameId;
        this.serParams = serParams;
    }

    @Override
    public boolean isAppLogin() {
        return true;
    }

    @Override
    public boolean execute(Activity activity) {
        // The handler is installed before the app is started so that the answer finds it. This
        // replaces any live handler set earlier.
        KwaiAPIFactory.setLiveHandler(WATCH_LIVE_HANDLER);
        activity.startActivity(LiveRequest.appRequest("kwai.watchlive", AuthScopes.getWatchLiveScopes(), gameId,
                serParams, getPackageName()).toIntent());
        return true;
    }

    @Override
    public void onAppNotInstalled() {
        // The user gets the same callback path as an app answer, carrying the not-installed info.
        WATCH_LIVE_HANDLER.dispatch(LiveRequest.notInstalled());
    }
}
