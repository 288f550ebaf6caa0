/*
 * Reads the path and gold bean amount from a directive's JSON text, along payload, then
 * customData, then data.amount. Text that does not parse, or a missing level, gives null for the
 * path and 0 for the amount.
 */
package com.baidu.voicesearch.core.doudoucenter;

import org.json.JSONObject;

/**
 * 读取豆豆（金豆）相关 HandleIntent 指令：payload.customData 里的 path 与 data.amount。
 */
public class DouDouFormat {

    /**
     * Any parse error is caught, so callers get null instead of an exception.
     */
    private static JSONObject getCustomData(String directiveString) {
        try {
            JSONObject payload = new JSONObject(directiveString).optJSONObject("payload");
            return payload == null ? null : payload.optJSONObject("customData");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 指令对应的服务路径，如 /currency/chargeOrder；取不到时为 null。
     */
    public static String getPath(String directiveString) {
        JSONObject customData = getCustomData(directiveString);
        // The null default makes a missing path null rather than an empty string.
        return customData == null ? null : customData.optString("path", null);
    }

    /**
     * 金豆数量；取不到时为 0。
     */
    public static int getGoldBeanAmount(String directiveString) {
        JSONObject customData = getCustomData(directiveString);
        JSONObject data = customData == null ? null : customData.optJSONObject("data");
        // optInt gives 0 when amount is missing or not a number; e.g. {"data":{"amount":5}} under
        // customData yields 5.
        return data == null ? 0 : data.optInt("amount");
    }
}
