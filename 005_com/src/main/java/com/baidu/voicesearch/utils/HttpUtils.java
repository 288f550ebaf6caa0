/*
 * Appends one percent-encoded query parameter to a URL.
 */
package com.baidu.voicesearch.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 链接参数拼接。
 */
public class HttpUtils {

    /**
     * 在 url 后追加一个查询参数（值经过编码）；url 为空时原样返回。
     */
    public static String appendUrlParams(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // "a" gives "a?k=v" and "a?x=1" gives "a?x=1&k=v"; "a?" and "a?x=1&" get no extra
        // separator. A null value is encoded as empty.
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value);
    }
}
