/*
 * Carries a login result between the SDK and the host's handler activity as intent extras.
 * fillIntent writes the command, error code and message, the token fields, the switch-account flag
 * and the certification data. readFromBundle reads the same keys back, so the keys in the two
 * methods must stay in step.
 */
package com.kwai.opensdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.data.GameToken;

public class LoginMessage extends BaseResponse {
    private GameToken gameToken;
    private boolean switchAccount;
    private String certificationMsg;
    private boolean hasCertification;


    public LoginMessage() {
    }

    /**
     * Rebuilds a message from the extras that fillIntent put on an intent.
     */
    public LoginMessage(Bundle bundle) {
        readFromBundle(bundle);
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public void fillIntent(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMsg());
        if (gameToken != null) {
            bundle.putString("game_id", gameToken.getGameId());
            bundle.putString("game_token", gameToken.getGameToken());
            bundle.putString("token_sign", gameToken.getTokenSign());
            bundle.putBoolean("isTourist", gameToken.isTourist());
            bundle.putBoolean("isStandAlone", gameToken.isStandAlone());
            bundle.putBoolean("loginByRefreshToken", gameToken.isLoginByRefreshToken());
        }
        bundle.putBoolean("switch_account", switchAccount);
        // The message is written only for an uncertified token with a non-empty message.
        // hasCertification is written whenever certification info exists, so a missing key reads
        // back as false.
        if ((gameToken != null) && (gameToken.getCertificationInfo() != null) && !gameToken.getCertificationInfo().isCertificate() && !TextUtils.isEmpty(gameToken.getCertificationInfo().getMessage())) {
            bundle.putString("certificationMsg", gameToken.getCertificationInfo().getMessage());
        }
        if ((gameToken != null) && (gameToken.getCertificationInfo() != null)) {
            bundle.putBoolean("hasCertification", gameToken.getCertificationInfo().isCertificate());
        }
        intent.putExtras(bundle);
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        // Base fields are read first, then the token and certification fields.
        super.readFromBundle(bundle);
        String token = bundle.getString("game_token");
        String tokenSign = bundle.getString("token_sign");
        String gameId = bundle.getString("game_id");
        boolean isTourist = bundle.getBoolean("isTourist");
        boolean isStandAlone = bundle.getBoolean("isStandAlone");
        boolean loginByRefreshToken = bundle.getBoolean("loginByRefreshToken");
        switchAccount = bundle.getBoolean("switch_account");
        // A token is rebuilt only if at least one of id, token or sign is non-empty. For example,
        // a refresh message with code 1004 carries none, so gameToken stays null, or keeps any
        // earlier value, since it is not cleared.
        if (!TextUtils.isEmpty(gameId) || !TextUtils.isEmpty(token) || !TextUtils.isEmpty(tokenSign)) {
            // Addiction and certification info are not rebuilt into the token; certification data
            // comes back only as certificationMsg and hasCertification.
            gameToken = new GameToken(gameId, token, tokenSign, isTourist, isStandAlone, loginByRefreshToken);
        }
        certificationMsg = bundle.getString("certificationMsg");
        hasCertification = bundle.getBoolean("hasCertification");
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public boolean isSuccess() {
        // Success means exactly error code 1, matching the code set by startTokenLogin and by a
        // successful anonymous login.
        return getErrorCode() == 1;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public String getCertificationMsg() {
        return certificationMsg;
    }

    public boolean hasCertification() {
        return hasCertification;
    }
}
