package com.kwai.opensdk.login.auth.response;

import android.os.Bundle;

import com.kwai.opensdk.common.BaseResponse;

/**
 * The Kwai app's answer to a request: the error code (1 success), the authorization code, the
 * user's open id and service token, and the extra data the request carried.
 */
public class LoginResponse extends BaseResponse {
    private String code;
    private String openId;
    private String openServiceToken;
    private String extraData;

    public LoginResponse(Bundle extras) {
        readFromBundle(extras == null ? new Bundle() : extras);
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        super.readFromBundle(bundle);
        code = bundle.getString("kwai_response_code");
        openId = bundle.getString("kwai_response_open_id");
        openServiceToken = bundle.getString("kwai_response_service_token");
        extraData = bundle.getString("kwai_response_extra_data");
    }

    public boolean isSuccess() {
        return getErrorCode() == 1;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenServiceToken() {
        return openServiceToken;
    }

    /** JSON with extra_game_id and extra_game_token, as a live request sent it. */
    public String getExtraData() {
        return extraData;
    }
}
