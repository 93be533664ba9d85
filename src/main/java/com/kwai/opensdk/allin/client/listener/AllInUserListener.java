/*
 * Hears user results; AllInSDKClient wraps it, so the account and login status change before
 * onSuccess, onSwitchAccount, onLogout and onError.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AccountModel;

public interface AllInUserListener {

    void onSuccess(AccountModel accountModel);

    void onLogout();

    void onSwitchAccount(AccountModel accountModel);

    void onQueryResult(String jsonStr);

    void onError(int code, String msg);
}
