/*
 * All the public methods go through request. It opens an HttpURLConnection with 10-second connect
 * and read timeouts, adds the BaseConfig token as Authorization when one is set, then the caller's
 * headers, writes any body as UTF-8 and reads the whole response into memory as UTF-8 text. The
 * helpers differ only in how they build the body and the Content-Type: sendPostForm builds a
 * URL-encoded form, sendPostJSON sends the string as it is, and doPost sends a JSONObject's text.
 */
package com.torrono.ott.lib.universal.common.tool;

import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain HTTP calls. Each returns the response body as text, or null when the call fails or the
 * server does not answer 200. The api token that BaseConfig holds goes along as Authorization.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final int TIMEOUT = 10000;

    public static String sendGetForm(String url) {
        return request("GET", url, null, null);
    }

    public static String sendPostForm(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            // Null params give an empty body, which is still sent as a POST. For example, {"a":"x
            // y","b":null} becomes "a=x+y&b=", in the map's iteration order, because URLEncoder
            // turns a space into "+".
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return request("POST", url, headers, body.toString());
    }

    public static String sendPostJSON(String url, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return request("POST", url, headers, json);
    }

    public static String doPost(String url, Map<String, String> headers, JSONObject json) {
        // A null JSONObject sends an empty body rather than no body, so the request still opens an
        // output stream.
        return request("POST", url, headers, json == null ? "" : json.toString());
    }

    private static String request(String method, String url, Map<String, String> headers, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (!TextUtils.isEmpty(BaseConfig.apiToken)) {
                conn.setRequestProperty("Authorization", BaseConfig.apiToken);
            }
            // The caller's headers are set after the token, so a caller entry named
            // "Authorization" replaces the token through setRequestProperty.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A null body, as for GET, skips output entirely; once output is written, the request
            // must keep the method set above.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200, including 201 or 204, gives null just like a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, method + " " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.i(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            // The connection is disconnected on every path, whether success, non-200 or exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
