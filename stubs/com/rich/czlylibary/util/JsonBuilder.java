// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): request parameters as a JSON object.
 */
public class JsonBuilder {

    public static JSONObject toJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        if (params == null) {
            return jsonObject;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                DebugLog.log("toJson: " + e);
            }
        }
        return jsonObject;
    }
}
