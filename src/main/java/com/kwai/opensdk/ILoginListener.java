package com.kwai.opensdk;

import com.kwai.opensdk.common.data.GameToken;

/**
 * Hears how a login ends; called on the main thread.
 */
public interface ILoginListener {

    void onSuccess(GameToken gameToken);

    void onSwitchAccount(GameToken gameToken);

    void onFail(int errorCode, String errorMsg);
}
