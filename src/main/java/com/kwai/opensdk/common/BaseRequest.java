/*
 * Base for requests handed to the app named by KWAI_PACKAGE. A subclass supplies the command, and
 * fillBundle writes the shared keys into a Bundle. toIntent wraps that Bundle in an intent that
 * carries KWAI_ACTION and is limited to that package.
 */
package com.kwai.opensdk.common;

import android.content.Intent;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

public abstract class BaseRequest {
    /** The Kwai app, which answers a request at KwaiHandlerActivity. */
    public static final String KWAI_PACKAGE = "com.smile.gifmaker";
    public static final String KWAI_ACTION = "com.smile.gifmaker.action.OPEN_SDK_REQUEST";

    private String callingPackage;

    public abstract String getCommand();

    /**
     * An override that adds keys must call this too, or the command, app id and calling package
     * are lost. callingPackage is null unless setCallingPackage ran first.
     */
    public void fillBundle(final Bundle bundle) {
        bundle.putString("kwai_command", getCommand());
        bundle.putString("kwai_request_app_id", KwaiAPIFactory.getAppId());
        bundle.putString("kwai_request_calling_package", callingPackage);
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    /**
     * The intent that hands this request to the Kwai app.
     */
    public Intent toIntent() {
        Intent intent = new Intent(KWAI_ACTION);
        intent.setPackage(KWAI_PACKAGE);
        Bundle bundle = new Bundle();
        fillBundle(bundle);
        intent.putExtras(bundle);
        return intent;
    }
}
