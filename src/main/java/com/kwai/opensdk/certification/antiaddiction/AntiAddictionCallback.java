package com.kwai.opensdk.certification.antiaddiction;

/**
 * Asked by the anti-addiction tip to bind the account.
 */
public interface AntiAddictionCallback {

    void onAntiAddictStatus(boolean displayAccountSelect);
}
