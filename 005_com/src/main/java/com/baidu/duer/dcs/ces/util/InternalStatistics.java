/*
 * Builds internal diagnostic events as ContentData with business source "android_sdk_v3", a
 * {"desc": ...} description object and an empty extension, all under event id "36". reportOversize
 * and reportErrorWithCode pass the event to CES.onEventOnContent. reportErrorForResult sends
 * nothing and instead returns the event serialized through CESService, so the caller can use it as
 * an error payload.
 */
package com.baidu.duer.dcs.ces.util;

import com.baidu.duer.dcs.ces.CES;
import com.baidu.duer.dcs.ces.ContentData;
import com.baidu.duer.dcs.ces.service.CESService;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * internal statistics
 */
public class InternalStatistics {

    /**
     * report bean oversize
     *
     * @param size      size
     * @param eventType eventType
     */
    public static void reportOversize(long size, String eventType) {
        // 达到120k时上报一条内部统计事件
        if (size >= 120 * 1024) {
            // The threshold is 120 * 1024 = 122880 bytes: a size of 122879 does nothing, while
            // 130000 logs and builds a report.
            LogUtil.wc("CESInternalStatistics", "size > 120k size:" + size);
            final ContentData contentData = new ContentData();
            contentData.mBusinessFrom = "android_sdk_v3";
            contentData.mEventType = eventType;
            contentData.mEventFlag = "";
            contentData.mEventPage = "";
            contentData.mEventValue = "";
            contentData.mErrorType = "";

            JSONObject descriptionObject = new JSONObject();
            try {
                // The description is fixed text, so only eventType varies between oversize
                // reports.
                descriptionObject.put("desc", "one uploadData size more than 120k");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contentData.mDescription = descriptionObject;
            contentData.mExtension = new JSONObject();
            String contentDataEvent = contentData.toJsonString();
            // The report itself must also stay under the same 122880-byte limit; if, for example,
            // a very long eventType pushes it over, it is only logged and not sent.
            if (contentDataEvent.getBytes().length < 120 * 1024) {
                CES.onEventOnContent("36", contentDataEvent);
            } else {
                LogUtil.ec("CESInternalStatistics", "refactor size > 120k size:" + size);
            }
        }
    }

    /**
     * report error with errorCode
     *
     * @param description  description
     * @param errorCode    errorCode
     */
    public static void reportErrorWithCode(String description, int errorCode) {
        LogUtil.ec("CESInternalStatistics", description);
        final ContentData contentData = new ContentData();
        contentData.mBusinessFrom = "android_sdk_v3";
        contentData.mEventType = "";
        contentData.mEventFlag = "";
        contentData.mEventPage = "";
        contentData.mEventValue = "";
        // The numeric code is stored as a decimal string, so 500 becomes "500"; the event type
        // stays empty because the code identifies the error.
        contentData.mErrorType = errorCode + "";

        JSONObject descriptionObject = new JSONObject();
        try {
            descriptionObject.put("desc", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentData.mDescription = descriptionObject;
        contentData.mExtension = new JSONObject();
        final String contentDataEvent = contentData.toJsonString();
        // Unlike reportOversize, this path sends without checking the event's own size.
        CES.onEventOnContent("36", contentDataEvent);
    }

    /**
     * report error for error json
     *
     * @param description  description
     * @return error json
     */
    public static String reportErrorForResult(String description) {
        LogUtil.ec("CESInternalStatistics", description);
        final ContentData contentData = new ContentData();
        contentData.mBusinessFrom = "android_sdk_v3";
        contentData.mEventType = "";
        contentData.mEventFlag = "";
        contentData.mEventPage = "";
        contentData.mEventValue = "";
        contentData.mErrorType = "";

        JSONObject descriptionObject = new JSONObject();
        try {
            descriptionObject.put("desc", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentData.mDescription = descriptionObject;
        contentData.mExtension = new JSONObject();
        final String contentDataEvent = contentData.toJsonString();
        // Nothing is sent here; the event is wrapped by CESService.buildEventData and serialized
        // with FastJson for the caller to return.
        return FastJsonTools.serialize(CESService
                .getInstance().buildEventData("36", contentDataEvent));
    }
}
