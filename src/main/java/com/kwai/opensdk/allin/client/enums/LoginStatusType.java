/*
 * The login state AllInSDKClient keeps in PluginManager as requests and answers arrive.
 */
package com.kwai.opensdk.allin.client.enums;

public enum LoginStatusType {
    NONE_LOGIN,
    LOGINING,
    LOGINED
}
