/*
 * Builds request parameter maps and passes them to CzlyRequests, which performs the network calls.
 * A music-info lookup is posted with a ResultCallback that receives the response body as a String.
 * A play report is uploaded with no callback at all. Requests can be cancelled by the tag they
 * were registered under.
 */
package com.rich.czlylibary.sdk;

import android.text.TextUtils;

import com.rich.czlylibary.util.ParamChecker;
import com.rich.czlylibary.manager.CzlyRequests;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class HttpClientManager {

    private HttpClientManager() {
    }

    /**
     * 根据请求tag取消当前请求
     *
     * @param tag 请求tag
     */
    public static void cancelTag(String tag) {
        ParamChecker.checkNotNull(tag, "tag");
        CzlyRequests.cancelRequest(tag);
    }

    public static void findMusicInfoByid(String contentid, String size, ResultCallback<String> callback) {
        ParamChecker.checkNotNull(contentid, "musicId");
        ParamChecker.checkNotNull(callback, "resultCallback");

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("musicId", contentid);
        // picSize is added only for a non-empty size, so a null or "" size leaves it out of the
        // request.
        if (!TextUtils.isEmpty(size)) {
            parameters.put("picSize", size);
        }
        CzlyRequests.post("https://open.migu.cn:98/sportMusic/2.0/rest/music/get", String.class, parameters, callback);

    }

    public static void uploadMusicPlayInfo(String contentId, String startTime, String runningTime, long timeStartPlay, long timePlaying) {
        // An empty contentId, or an end time not later than the start time, drops the report
        // silently.
        if(TextUtils.isEmpty(contentId) || timePlaying <= timeStartPlay){
            return;
        }

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, so it
        // is never shared between callers.
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss.mmmmmm");
        HashMap<String, String> parameters = new HashMap<String, String>(12);
        parameters.put("contentId", contentId);
        parameters.put("toneQuality", "0");
        parameters.put("startTime", df.format(new Date(timeStartPlay))+"");
        // Date takes milliseconds, so runningTime is the gap in milliseconds; for example, 1000
        // and 61000 give "60000".
        parameters.put("runningTime", (timePlaying - timeStartPlay) + "");
        parameters.put("stopTime", df.format(new Date(timePlaying))+"");
        parameters.put("deviceType", "Android");
        CzlyRequests.upload("https://open.migu.cn:99/sportUpload/upload/audition/behavior", parameters);
    }

}
