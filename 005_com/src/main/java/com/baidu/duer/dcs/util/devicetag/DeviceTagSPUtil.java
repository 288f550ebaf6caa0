/*
 * Stores two optional strings, a didp tag and a group id, under fixed keys in one private
 * preferences file, and turns whichever are present into a URL query string. Setters and removers
 * go through the inherited put and remove helpers. The query builder reads the same file directly,
 * so both must use the same file name.
 */
package com.baidu.duer.dcs.util.devicetag;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.dcs.util.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceTagSPUtil extends PreferenceUtil {
    private static final String SP_DEVICE_TAG_NAME = "device_tag_sp";
    private static final String SP_DIDP_TAG_KEY = "didpTag";
    private static final String SP_GROUP_ID_KEY = "groupId";

    public static void setDidpTag(Context context, String DidpTag) {
        put(context, SP_DEVICE_TAG_NAME, SP_DIDP_TAG_KEY, DidpTag);
    }

    public static void removeDidpTag(Context context) {
        remove(context, SP_DEVICE_TAG_NAME, SP_DIDP_TAG_KEY);
    }

    public static void setGroupId(Context context, String groupId) {
        put(context, SP_DEVICE_TAG_NAME, SP_GROUP_ID_KEY, groupId);
    }

    public static void removeGroupId(Context context) {
        remove(context, SP_DEVICE_TAG_NAME, SP_GROUP_ID_KEY);
    }

    /**
     * Example: didpTag "a b" and groupId "g1" give "didpTag=a+b&groupId=g1". With only groupId set
     * the result is "groupId=g1", and with neither set it is the empty string.
     */
    public static String getDeviceTagQueryString(Context context) {
        StringBuilder sb = new StringBuilder();

        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_TAG_NAME, Context.MODE_PRIVATE);
        String didpTag = sp.getString(SP_DIDP_TAG_KEY, null);
        if (didpTag != null) {
            try {
                // If encoding a value fails, that key is skipped rather than emitted unencoded.
                didpTag = URLEncoder.encode(didpTag, "UTF-8");
                sb.append(SP_DIDP_TAG_KEY).append("=").append(didpTag).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String groupId = sp.getString(SP_GROUP_ID_KEY, null);
        if (groupId != null) {
            try {
                groupId = URLEncoder.encode(groupId, "UTF-8");
                sb.append(SP_GROUP_ID_KEY).append("=").append(groupId).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

       if (sb.length() == 0) {
           return "";
       }
        return sb.toString().substring(0, sb.lastIndexOf("&"));
    }
}
