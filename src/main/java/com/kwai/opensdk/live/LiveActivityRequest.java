package com.kwai.opensdk.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.tip.BaseLoginView;

/**
 * Opens the Kwai app to change the user that goes live. The app answers kwai.live like a live
 * request; this screen closes once the app is open. Opening throws ActivityNotFoundException when
 * the app is missing.
 */
public class LiveActivityRequest extends BaseLoginView {
    private final View rootView;
    private final String gameId;
    private final String gameToken;

    public LiveActivityRequest(Activity activity, Intent intent) {
        super(activity, intent);
        rootView = new View(activity);
        gameId = intent.getStringExtra("extra_game_id");
        gameToken = intent.getStringExtra("extra_game_token");
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        KwaiAPIFactory.setLiveHandler(LiveRequest.LIVE_HANDLER);
        try {
            getActivity().startActivity(LiveRequest.appRequest("kwai.live", AuthScopes.getLiveScopes(), gameId,
                    gameToken, getActivity().getPackageName()).toIntent());
        } finally {
            onClose();
        }
    }
}
