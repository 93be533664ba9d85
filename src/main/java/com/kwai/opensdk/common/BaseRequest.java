package com.kwai.opensdk.common;

import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

public abstract class BaseRequest {

    private String callingPackage;

    public abstract String getCommand();

    public void fillBundle(final Bundle bundle) {
        bundle.putString("kwai_command", getCommand());
        bundle.putString("kwai_request_app_id", KwaiAPIFactory.getAppId());
        bundle.putString("kwai_request_calling_package", callingPackage);
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }
}
