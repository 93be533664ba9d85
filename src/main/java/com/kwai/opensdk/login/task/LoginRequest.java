package com.kwai.opensdk.login.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.BaseRequest;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.UrlBuilder;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.tip.ActivityLauncher;

/**
 * Asks the user to authorize the game: APP through the Kwai app, which answers kwai.login at
 * KwaiHandlerActivity; H5 through the authorize page, whose redirect comes back as the result of
 * request code 1000.
 */
public class LoginRequest extends BaseRequest {
    private final String scope;
    private final String appId;
    private final String responseType;
    private final KwaiLoginType loginType;
    private final String state = String.valueOf(System.currentTimeMillis());

    /**
     * @param appId used only when the SDK was given none
     */
    public LoginRequest(String scope, String appId, String responseType, KwaiLoginType loginType) {
        this.scope = scope;
        this.appId = TextUtils.isEmpty(KwaiAPIFactory.getAppId()) ? appId : KwaiAPIFactory.getAppId();
        this.responseType = responseType;
        this.loginType = loginType;
    }

    @Override
    public String getCommand() {
        return "kwai.login";
    }

    @Override
    public void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        bundle.putString("kwai_request_scope", scope);
        bundle.putString("kwai_request_response_type", responseType);
        bundle.putString("kwai_request_state", state);
    }

    /**
     * Starts the authorization on the main thread, after the screen that asks for it is shown;
     * false when there is no Activity.
     */
    public boolean execute(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginType == KwaiLoginType.APP) {
                    setCallingPackage(activity.getPackageName());
                    activity.startActivity(toIntent());
                } else {
                    Intent intent = new Intent(activity, KwaiWebViewActivity.class);
                    intent.putExtra(KwaiWebViewActivity.EXTRA_URL,
                            UrlBuilder.getAuthorizeUrl(appId, responseType, state, scope, activity));
                    intent.putExtra(KwaiWebViewActivity.EXTRA_REQUEST_CODE, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
                    ActivityLauncher launcher = ActivityLauncher.getInstance();
                    if (launcher != null) {
                        launcher.startActivityForResult(intent, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
                    } else {
                        activity.startActivityForResult(intent, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
                    }
                }
            }
        });
        return true;
    }
}
