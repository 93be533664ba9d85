/*
 * Blocking HTTP helpers for GET, form POST and JSON POST. Each public method hands the call to
 * GlobalConfig's HttpProxy when one is set. Otherwise it builds a query string or body and calls
 * doRequest over HttpURLConnection, which returns the response text for status 200 and null for
 * any other status or failure.
 */
package com.kwai.opensdk.common.util;

import com.kwai.opensdk.common.globalconfig.GlobalConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public final class NetUtil {

    private static String appendQueryParams(String url, Map<String, String> params) {
        if (params != null) {
            final int offset = 1;
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) { // 已有?代表着地址中已经包含了参数
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    sb.append(key).append("=");
                    try {
                        sb.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.e("NetUtil", e.getMessage());
                    }
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length() - offset);
            return sb.toString();
        }
        return url;
    }

    /**
     * Runs one request with a 5 s read and 10 s connect timeout. Caller headers are set first, so
     * for POST the Content-Type chosen below replaces any Content-Type the caller passed.
     */
    private static String doRequest(String url, Map<String, String> params, String data,
            boolean isGet, boolean isForm, Map<String, String> headers) {
        final int timeoutRead = 5 * 1000;
        final int timeoutConnection = 10 * 1000;

        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(appendQueryParams(url, params))
                    .openConnection();
            urlConnection.setReadTimeout(timeoutRead);
            urlConnection.setConnectTimeout(timeoutConnection);

            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    urlConnection.setRequestProperty(key, headers.get(key));
                }
            }

            if (!isGet) {  // Post
                if (!isForm) {
                    urlConnection.setRequestProperty("Content-Type",
                            "application/json; charset=utf-8");
                } else {
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=utf-8");
                }
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // Getting the output stream starts the request. The body is written and closed
                // before the response code is read.
                OutputStream oStream = urlConnection.getOutputStream();
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the declared charset. A null body is sent empty.
                if (data != null) {
                    oStream.write(data.getBytes());
                }
                oStream.flush();
                oStream.close();
            } else {
                // GET
                urlConnection.setRequestMethod("GET");
            }

            // Only status 200 is read. Any other code, including other 2xx codes, falls through to
            // return null. readLine drops line terminators, so a multi-line body comes back joined
            // without newlines.
            if (urlConnection.getResponseCode() == 200) {
                StringBuffer result = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            }
        } catch (MalformedURLException e) {
            Logger.e("NetUtil", e.getMessage());
        } catch (IOException e) {
            Logger.e("NetUtil", e.getMessage());
        } catch (Exception e) {
            Logger.e("NetUtil", e.getMessage());
        } catch (Throwable e) {
            Logger.e("NetUtil", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.e("NetUtil", e.getMessage());
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * With a proxy set, the request goes entirely through it and the default HTTP path is skipped.
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers) {
        if (GlobalConfig.getHttpProxy() != null) {
            return GlobalConfig.getHttpProxy().get(url, params, headers);
        }
        return NetUtil.doRequest(url, params, null, true, false, headers);
    }

    /**
     * Encodes params the same way as appendQueryParams but without a leading separator. For
     * example, {a: "1", b: null} gives "a=1". A null map returns null, so an empty body is sent,
     * and an empty map gives "".
     */
    private static String buildFormBody(Map<String, String> params) {
        String data = null;
        if (params != null) {// post a parameter same to get
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    sb.append(key).append("=");
                    try {
                        sb.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.e("NetUtil", e.getMessage());
                    }
                    sb.append("&");
                }
            }
            final int offset = 1;
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - offset);
            }
            data = sb.toString();
        }
        return data;
    }

    /**
     * Params go only into the body. No query parameters are passed to doRequest.
     */
    public static String postForm(String url, Map<String, String> params,
            Map<String, String> headers) {
        if (GlobalConfig.getHttpProxy() != null) {
            return GlobalConfig.getHttpProxy().postFrom(url, params, headers);
        }
        return doRequest(url, null, buildFormBody(params), false, true, headers);
    }

    /**
     * Returns null for a null or empty map, which leads to an empty body. Entries with null values
     * are skipped, and all values are stored as JSON strings, so {a: "1"} becomes {"a":"1"}.
     */
    private static String buildJsonBody(Map<String, String> params) {
        String data = null;
        if (params != null && params.size() != 0) {
            JSONObject json = new JSONObject();
            try {
                for (String key : params.keySet()) {
                    if (params.get(key) != null) {
                        json.put(key, params.get(key));
                    }
                }
            } catch (Exception e) {
            }
            data = json.toString();
        }
        return data;
    }

    /**
     * Despite the name, it sends a JSON body with an application/json Content-Type, not a
     * form-encoded one.
     */
    public static String postFormJSON(String url, Map<String, String> params,
            Map<String, String> headers) {
        if (GlobalConfig.getHttpProxy() != null) {
            return GlobalConfig.getHttpProxy().postFormJSON(url, params, headers);
        }
        return doRequest(url, null, buildJsonBody(params), false, false, headers);
    }
}
