package com.kwai.opensdk.login;

/**
 * How a login is made. The ordinal travels in intents (EXTRA_CODE_LOGIN_V2_TYPE).
 */
public enum KwaiLoginType {
    APP,
    H5,
    VISITOR,
    STAND_ALONE,
    REFRESH
}
