package com.kwai.opensdk.login.task.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the authorize page's redirect (extra "result": <package>://login/result?code=...), or on
 * failure its error_code.
 */
public class LoginResultParser {
    private String code;
    private int errorCode = -1;

    public LoginResultParser(Intent data) {
        String result = data.getStringExtra("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Uri uri = Uri.parse(result);
        code = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            errorCode = 1;
        } else {
            try {
                errorCode = Integer.parseInt(uri.getQueryParameter("error_code"));
            } catch (NumberFormatException e) {
                errorCode = -1;
            }
        }
    }

    /** The authorization code; null when the page gave none. */
    public String getCode() {
        return code;
    }

    /** 1 with a code, else the page's error code (-1 when it named none). */
    public int getErrorCode() {
        return errorCode;
    }
}
