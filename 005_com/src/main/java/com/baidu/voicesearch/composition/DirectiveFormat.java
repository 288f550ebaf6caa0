/*
 * Turns directive JSON strings into a CompositionPayload through Gson, or into single values
 * through org.json lookups. Every method catches any exception, prints its stack trace and returns
 * a default: null for the payload methods, "" for the grade and false for the VIP flag.
 */
package com.baidu.voicesearch.composition;

import com.baidu.voicesearch.composition.data.CompositionPayload;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectiveFormat {

    private static final String TAG = "DirectiveFormat";

    public static CompositionPayload fireDirectiveData(String data) {
        CompositionPayload compositionPayload = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject payload = jsonObject.optJSONObject("payload");
            // A missing "payload" makes optJSONObject return null, so this call throws, and the
            // method returns null.
            String sEpg = payload.toString();
            Gson gson = new Gson();
            compositionPayload = gson.fromJson(sEpg, CompositionPayload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compositionPayload;
    }

    public static CompositionPayload fireQueryData(String data) {
        CompositionPayload compositionPayload = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject payload = jsonObject.optJSONObject("payload");
            JSONArray jsonArray = payload.optJSONArray("result");
            // The first element of "result" is itself a JSON string, so it is parsed a second time
            // to reach "request" and "response".
            String resultString = (String) jsonArray.get(0);
            JSONObject result = new JSONObject(resultString);
            JSONObject response = result.optJSONObject("response");
            JSONObject request = result.optJSONObject("request");
            if (request != null) {
                // Set before the response is mapped, so queryText keeps the new value even if a
                // missing "response" then makes the method return null.
                CompositionConfig.queryText = request.optString("query");
            }
            String sEpg = response.toString();
            Gson gson = new Gson();
            compositionPayload = gson.fromJson(sEpg, CompositionPayload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compositionPayload;
    }

    public static String fireGradeData(String data) {
        String gradeName = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // If "payload" or "data" is missing, the chain throws on null and the method returns
            // "".
            gradeName = jsonObject.optJSONObject("payload").optJSONObject("data").optString("grade");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradeName;
    }

    public static boolean fireDirectiveVipData(String data) {
        boolean isVip = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optBoolean yields false when "is_vip" is absent.
            isVip = jsonObject.optJSONObject("payload").optBoolean("is_vip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVip;
    }
}
