package com.kwai.opensdk.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.BaseRequest;
import com.kwai.opensdk.common.GameRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Kwai app to let the game's user go live; the app answers kwai.live at
 * KwaiHandlerActivity, and the result reaches every ILiveListener.
 */
public class LiveRequest extends GameRequest {
    /** Hands live results to the registered ILiveListeners, on the main thread. */
    public static final LiveHandler LIVE_HANDLER = new LiveHandler() {
        @Override
        public void dispatch(final LiveInfo liveInfo) {
            for (final ILiveListener listener : KwaiAPIFactory.getClientLiveListenerList()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLiveResult(liveInfo);
                    }
                });
            }
        }
    };

    private final String gameId;
    private final String gameToken;

    public LiveRequest(String gameId, String gameToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
    }

    @Override
    public boolean isAppLogin() {
        return true;
    }

    @Override
    public boolean execute(Activity activity) {
        KwaiAPIFactory.setLiveHandler(LIVE_HANDLER);
        activity.startActivity(appRequest("kwai.live", AuthScopes.getLiveScopes(), gameId, gameToken,
                getPackageName()).toIntent());
        return true;
    }

    @Override
    public void onAppNotInstalled() {
        LIVE_HANDLER.dispatch(notInstalled());
    }

    /** The result when the Kwai app cannot take the request. */
    public static LiveInfo notInstalled() {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setResultCode(1003);
        liveInfo.setErrorMsg("kwai app not install or not support");
        return liveInfo;
    }

    /**
     * The request the Kwai app gets: the command, the scope, and the game's id and token as extra
     * data, which the app hands back with its answer.
     */
    public static BaseRequest appRequest(final String command, final String scope, final String gameId,
            final String gameToken, String callingPackage) {
        BaseRequest request = new BaseRequest() {
            @Override
            public String getCommand() {
                return command;
            }

            @Override
            public void fillBundle(Bundle bundle) {
                super.fillBundle(bundle);
                bundle.putString("kwai_request_scope", scope);
                JSONObject extra = new JSONObject();
                try {
                    extra.put("extra_game_id", gameId);
                    extra.put("extra_game_token", gameToken);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                bundle.putString("kwai_request_extra_data", extra.toString());
            }
        };
        request.setCallingPackage(callingPackage);
        return request;
    }
}
