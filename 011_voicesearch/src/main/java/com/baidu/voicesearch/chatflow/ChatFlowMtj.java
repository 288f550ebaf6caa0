/*
 * Builds statistics payloads for like and share actions, each tagged with resource "dialog". The
 * like builders return LikeData objects, while the share builder returns its data serialized as
 * JSON. The two report URLs differ only in their source parameter.
 */
package com.baidu.voicesearch.chatflow;

import android.text.TextUtils;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.google.gson.Gson;

public class ChatFlowMtj {
    public static final String LIKE_REPORT_URL = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=like_service";
    public static final String SHARE_REPORT_URL = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share";

    public static LinkClickData.LikeData getLikeParams(String content, String type) {
        LinkClickData.LikeData linkClickData = new LinkClickData.LikeData();
        linkClickData.setResource("dialog");
        linkClickData.setContent(content);
        linkClickData.setType(type);
        return linkClickData;
    }

    public static LinkClickData.LikeData getLikeParamsById(String id, String type) {
        LinkClickData.LikeData linkClickData = new LinkClickData.LikeData();
        linkClickData.setResource("dialog");
        // A null or empty id leaves the id field unset rather than writing an empty value.
        if (!TextUtils.isEmpty(id)) {
            linkClickData.setId(id);
        }
        linkClickData.setType(type);
        return linkClickData;
    }

    public static String getShareParams(String content, int status) {
        LinkClickData.ShareData linkClickData = new LinkClickData.ShareData();
        linkClickData.setResource("dialog");
        linkClickData.setContent(content);
        linkClickData.setStatus(status);
        // Gson omits null fields by default, so a null content is left out of the JSON rather than
        // written as null.
        Gson gson = new Gson();
        return gson.toJson(linkClickData);
    }
}
