/*
 * Helpers that turn a parameter map into a GET query URL, a POST form body, or a sign value. Both
 * the form body and the sign take a TreeMap, so keys are always handled in sorted order.
 */
package com.ralsavex.ylh.http;

import android.util.Log;

import com.ralsavex.ylh.tools.Tool;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import static com.ralsavex.ylh.constants.Constant.TAG;
import static com.ralsavex.ylh.http.HttpConstants.APP_PUBLIC_KEY;

public class HttpUtils {
    /**
     * Joins entries as key=value& in the map's iteration order, then drops the last "&". Example:
     * "u" with {a=1, b=2} gives "u?a=1&b=2&", trimmed to "u?a=1&b=2". Values are inserted
     * unencoded, an empty map returns url unchanged, and a null map throws.
     */
    public static String getUrlParams(String url, Map<String, String> params) {
        if (params.isEmpty()) {
            return url;
        }
        String apurl = "";
        for (String key : params.keySet()) {
            String value = params.get(key);
            apurl = apurl + key + "=" + value + "&";
        }
        apurl = url + "?" + apurl;
        return apurl.substring(0, apurl.length() - 1);
    }

    /**
     * Returns null for a null or empty map; otherwise form fields are added in sorted key order.
     */
    public static RequestBody postUrlParams(TreeMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        FormBody.Builder formbody= new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formbody.add(entry.getKey(), entry.getValue());
        }

        return formbody.build();
    }


    /**
     * Example: {b=2, a=1} becomes "a=1-b=2-" in sorted order, keeping the trailing dash, and then
     * APP_PUBLIC_KEY is appended before Tool.md5 hashes it. An empty map returns "" without
     * hashing.
     */
    public static String getSign(TreeMap<String, String> params) {
        if (params.isEmpty()) {
            return "";
        }
        String value = "";
        for (String key : params.keySet()) {
            value = value + key + "=" + params.get(key) + "-";
        }
        Log.e(TAG, " getSign value = "+ value);
        String md5Value = Tool.md5(value+APP_PUBLIC_KEY);
        return md5Value;
    }

}
