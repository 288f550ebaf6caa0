/*
 * Converts between JSON text and Java objects with fastjson, catching failures so callers get an
 * empty string or null instead of an exception. Most methods parse a whole document into the
 * requested class. toPayload and rawToPayload first pull out a nested "payload" object, and
 * base64toObject decodes Base64 before parsing. The methods share no state except the log tags.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.util;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.baidu.speech.utils.LogUtil;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final String TAG = "Media-JsonUtil";
    private static final String TAG_SPEED = "Media-Json_Speed";

    /**
     * Returns an empty string rather than null when serialization throws, so a null check on the
     * result never reveals a failure.
     */
    public static String toJson(Object src) {
        String json = "";
        try {
            json = JSON.toJSONString(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static <T> T toObject(String json, Class<T> clz) {
        T t = null;
        try {
            t = JSON.parseObject(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Reads the file's content through fastjson's JSONReader and then parses that text into clz;
     * any read or parse failure is printed and gives null.
     */
    public static <T> T toObject(File filename, Class<T> clz) {
        T t = null;
        try {
            JSONReader reader = new JSONReader(new FileReader(filename));
            String json = reader.readString();
            t = JSON.parseObject(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Accepts either a full directive envelope or a bare payload. When the top level has no
     * "directive" key, the whole text is parsed into clz; otherwise directive.payload is
     * converted. A directive without a payload throws here and lands in the generic catch while
     * payloadJson is still null, so the result is null.
     */
    public static <T> T toPayload(String json, Class<T> clz) {
        JSONObject payloadJson = null;
        T t = null;

        try {
            JSONObject jsonObject = JSON.parseObject(json);
            JSONObject directiveObj = jsonObject.getJSONObject("directive");
            if (directiveObj == null) {
                t = JSON.parseObject(json, clz);
            } else {
                payloadJson = directiveObj.getJSONObject("payload");
                if (payloadJson == null) {
                    throw new NullPointerException();
                }
                t = JSON.toJavaObject(payloadJson, clz);
            }
        } catch (JSONException e) {
            // When the failure happened after the payload was found, retries once by serializing
            // the payload back to text and parsing it; an exception from this retry is not caught.
            LogUtil.w(TAG, new String[]{"parse json exception:" + e.getMessage()});
            if (payloadJson != null) {
                t = JSON.parseObject(payloadJson.toJSONString(), clz);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, new String[]{"parse other exception:" + e.getMessage()});
            if (payloadJson != null) {
                t = JSON.parseObject(payloadJson.toJSONString(), clz);
            }
        }
        return t;
    }

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset before
     * parsing; undecodable input is caught and yields null.
     */
    public static <T> T base64toObject(String base64, Class<T> clz) {
        T t = null;
        try {
            t = JSON.parseObject(new String(Base64.decode(base64, Base64.DEFAULT)), clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> toList(String json, Class<T> clz) {
        List<T> t = null;
        try {
            t = JSON.parseArray(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> ArrayList<T> toArrayList(String json, Class<T> clz) {
        ArrayList<T> t = null;
        try {
            // The list fastjson returns is cast to ArrayList; a failed cast is caught like any
            // parse error and gives null.
            t = (ArrayList<T>) JSONObject.parseArray(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Unlike toPayload, expects "payload" at the top level and returns null, not the whole object,
     * when either the document or its payload is missing.
     */
    public static <T> T rawToPayload(String raw, Class<T> clz) {
        try {
            JSONObject obj = JSON.parseObject(raw);

            if (obj == null) {
                return null;
            }

            JSONObject payloadObj = obj.getJSONObject("payload");

            if (payloadObj == null) {
                return null;
            }

            return JSON.toJavaObject(payloadObj, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
