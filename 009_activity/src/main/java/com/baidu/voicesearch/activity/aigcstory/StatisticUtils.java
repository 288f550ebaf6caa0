/*
 * Sends story-listening usage events as link-click events through the Duer SDK, all to one fixed
 * report resource. Callers pass an event code from the constants below plus an optional album,
 * track, progress and duration. report packs these into a Data payload and sends it.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.text.TextUtils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class StatisticUtils {

    /**
     * Fixed target passed as the link of every report.
     */
    public static final String REPORT_URL_RESOURCE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=aigc_story";

    // 事件类型
    public static final String EVENT_ENTER_MAIN_PAGE = "10001";// 进入主页
    public static final String EVENT_CLICK_LIKE = "10002";// 点击点赞
    public static final String EVENT_CLICK_DISLIKE = "10003";// 点击点踩
    public static final String EVENT_CLICK_URGE = "10004";// 点击催更
    public static final String EVENT_CLICK_FEEDBACK = "10005";// 点击反馈
    public static final String EVENT_CLICK_BANNER = "10006";// 点击Banner

    public static final String EVENT_PLAYBACK_STARTED = "20001";// 播放开始
    public static final String EVENT_PLAYBACK_RESUMED = "20002";// 播放恢复
    public static final String EVENT_PLAYBACK_PAUSED = "20003";// 播放暂停
    public static final String EVENT_PLAYBACK_STOPPED = "20004";// 播放停止
    public static final String EVENT_PLAYBACK_FINISHED = "20005";// 播放结束
    public static final String EVENT_PLAYBACK_FAILED = "20006";// 播放失败

    /**
     * Empty ids stay null, and negative times leave progress and duration at 0. Passing -1 for
     * "not applicable" therefore still puts 0 in the payload, not a missing value.
     */
    public static void report(String eventId, String albumId, String trackId, int progressMs, int durationMs) {
        Data data = new Data();
        data.eventId = eventId;
        if (!TextUtils.isEmpty(albumId)) {
            data.albumId = albumId;
        }
        if (!TextUtils.isEmpty(trackId)) {
            data.trackId = trackId;
        }
        if (progressMs >= 0) {
            data.progress = progressMs;
        }
        if (durationMs >= 0) {
            data.duration = durationMs;
        }

        // Nothing here checks the result of this call or catches its exceptions; the other two
        // arguments are passed as null.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE, null, data, null);
    }

    /**
     * Extends the SDK's link-click params so it can be passed as the data argument; the int fields
     * keep their default of 0 when report skips them.
     */
    public static class Data extends LinkClickedPayload.Params {
        // 事件类型
        public String eventId;
        // 专辑id
        public String albumId;
        // 节目id
        public String trackId;
        // 播放进度（如果有）
        public int progress;
        // 节目时长（如果有）
        public int duration;

        public Data() {
        }

        @Override
        public String toString() {
            return "Data{" + "eventId='" + eventId + '\'' + ", albumId='" + albumId + '\'' + ", trackId='" + trackId + '\'' + ", progress=" + progress + ", duration=" + duration + '}';
        }
    }
}
