package com.kwai.opensdk.bind.request;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.common.BaseRequest;
import com.kwai.opensdk.tip.BaseLoginView;

/**
 * Asks the Kwai app for the account to bind the game account to; it answers
 * kwai.internal.game.bind at KwaiHandlerActivity.
 */
public class BindRequest extends BaseRequest {

    @Override
    public String getCommand() {
        return "kwai.internal.game.bind";
    }

    @Override
    public void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        bundle.putString("kwai_request_scope", AuthScopes.getAllScopes());
    }

    public boolean execute(BaseLoginView view) {
        Activity activity = view.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        setCallingPackage(activity.getPackageName());
        activity.startActivity(toIntent());
        return true;
    }
}
