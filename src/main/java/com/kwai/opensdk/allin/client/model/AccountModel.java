package com.kwai.opensdk.allin.client.model;

/**
 * A logged-in account as the plug-in reports it: the SDK's user id and token.
 */
public class AccountModel {
    private final String sdkUserId;
    private final String sdkToken;
    private final String extension;

    public AccountModel(String sdkUserId, String sdkToken, String extension) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
        this.extension = extension;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getExtension() {
        return extension;
    }
}
