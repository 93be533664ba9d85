package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

/**
 * Sends the SDK's requests in the game's stead; each answers the response body, or null.
 */
public interface HttpProxy {

    String get(String url, Map<String, String> params, Map<String, String> headers);

    String postFrom(String url, Map<String, String> params, Map<String, String> headers);

    String postFormJSON(String url, Map<String, String> params, Map<String, String> headers);
}
