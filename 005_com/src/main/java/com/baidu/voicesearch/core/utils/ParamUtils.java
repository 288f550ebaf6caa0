/*
 * Pulls one parameter value out of a URL-style string by splitting on '?', '&' and '='.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.Console;
import android.text.TextUtils;

public class ParamUtils {

    private static final String TAG = "ParamUtils";

    /**
     * 从 URL 的查询串中取出指定参数的值，取不到时返回 null
     */
    public static String getParamValue(String params, String key) {
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(key)) {
            try {
                // Without a '?' this throws; the catch logs the error and the method returns null.
                String query = params.split("\\?")[1];

                String item[] = query.split("\\&");
                for (int j = 0; j < item.length; j++) {
                    String nameValue[] = item[j].split("\\=");
                    // The first pair whose name matches wins. For "a?x=1&y=2" and key "y", the
                    // result is "2".
                    if (key.equals(nameValue[0])) {
                        return nameValue[1];
                    }
                }
            } catch (Exception e) {
                Console.log.e(TAG, "getParamValue error");
            }
        }
        return null;
    }

}
