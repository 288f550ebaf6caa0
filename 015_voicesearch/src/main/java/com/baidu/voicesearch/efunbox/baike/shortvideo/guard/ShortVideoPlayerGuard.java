/*
 * Bundles the render-info and play payloads for one video and derives playback values from them.
 * isReady checks that both parts are present and agree on the stream token. getPlayUrl and
 * getReportDuration depend on that check. Id and token getters prefer the render info and fall
 * back to the play payload. isGuardSameAs decides whether two guards describe the same video.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.guard;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.speech.utils.LogUtil;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoListPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoPlayerInfo;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.VideoPlayPayload;

import java.io.Serializable;
import java.util.List;

/**
 * 保存当前播放视频的参数、状态；主要维护 RenderVideoPlayerInfo 和 VideoPlayPayload
 */
public class ShortVideoPlayerGuard implements Serializable {

    /**
     * Raw directive payloads kept alongside the parsed info and play objects.
     */
    public Payload playDirective;
    public Payload infoDirective;
    public RenderVideoPlayerInfo info;
    public VideoPlayPayload play;
    /**
     * Boxed so it can be unset. isGuardSameAs treats two guards as equal only while both values
     * are null.
     */
    public Boolean preload;
    public long startRenderTime;
    public boolean isPlayBehaviorModified;
    public int index;
    public RenderVideoListPayload.VideoItem nextVideoItem;

    /**
     * Ready only when the stream URL is non-empty and the stream token equals info.token. If the
     * render info and play directive belong to different videos, this stays false.
     */
    public boolean isReady() {
        return info != null && play != null
               && play.videoItem != null && play.videoItem.stream != null
               && play.videoItem.stream.token != null && !TextUtils.isEmpty(play.videoItem.stream.url)
               && play.videoItem.stream.token.equals(info.token);
    }

    /**
     * get the URL which should be played
     *
     * @return url
     */
    public String getPlayUrl() {
        String url = "";
        if (isReady()) {
            url = play.videoItem.stream.url;
        }
        return url;
    }

    /**
     * get the progress report duration
     *
     * @return duration
     */
    public long getReportDuration() {
        long duration = 0;
        if (isReady() && play.videoItem.stream.progressReport != null) {
            duration = play.videoItem.stream.progressReport.progressReportIntervalInMilliseconds;
        } else {
            // Default interval of 30 × 1000 = 30000 ms, used when the guard is not ready or the
            // stream has no progressReport.
            duration = 30 * 1000;
        }
        return duration;
    }

    /**
     * get the image URL
     *
     * @return image url
     */
    public String getImgUrl() {
        String url = null;
        RenderVideoPlayerInfo.Content temp = getVideoInfoContent();
        if (temp != null && temp.image != null) {
            url = temp.image.src;
        }
        if (TextUtils.isEmpty(url)) {
            // Normalises null to "", so callers always get a non-null string.
            url = "";
        }
        return url;
    }

    public String getToken() {
        String token = null;
        if (info != null) {
            token = info.token;
        }
        // TextUtils.isEmpty covers both null and "", so an empty info token also falls back to the
        // stream token.
        if (TextUtils.isEmpty(token) && play != null && play.videoItem != null && play.videoItem.stream != null) {
            token = play.videoItem.stream.token;
        }
        return token;
    }

    /**
     * get video item id
     *
     * @return the video item id
     */
    public String getVideoItemId() {
        String id = null;
        if (info != null) {
            id = info.videoItemId;
        }
        if (TextUtils.isEmpty(id) && play != null && play.videoItem != null && play.videoItem.stream != null) {
            id = play.videoItem.videoItemId;
        }
        return id;
    }

    public VideoPlayPayload.PlayerName getPlayerName() {
        return play != null ? play.playerName : null;
    }

    public boolean isVipResource() {
        return info != null && info.content != null ? info.content.isVipResource : false;
    }

    public long getFreePlayTime() {
        // -1 signals that no content is present; 0 would be a real free-play time.
        return info != null && info.content != null ? info.content.freePlayInMs : -1;
    }

    public RenderVideoPlayerInfo.Content getVideoInfoContent() {
        return info != null ? info.content : null;
    }

    @Nullable
    public List<RenderVideoPlayerInfo.Relations> getRelationsList() {
        return info != null ? info.relations : null;
    }

    /**
     * get the force play time
     */
    public long getForcePlayTime() {
        return play != null && play.videoItem != null && play.videoItem.stream != null ?
               play.videoItem.stream.forcePlayTimeInMilliseconds : 0;
    }

    public int getTabIndex() {
        // -1 marks a missing render info, the same as getAlbumIndex.
        return info != null ? info.tabIndex : -1;
    }

    public int getAlbumIndex() {
        return info != null ? info.albumIndex : -1;
    }

    public boolean hasSameVideoItemIdWith(ShortVideoPlayerGuard p) {
        // An empty or null id never matches, so two guards without ids are not treated as the
        // same.
        return !TextUtils.isEmpty(this.getVideoItemId())
               && p != null && this.getVideoItemId().equals(p.getVideoItemId());
    }

    public boolean hasSameVideoItemIdWith(RenderVideoListPayload.VideoItem videoItem) {
        return !TextUtils.isEmpty(this.getVideoItemId())
               && videoItem != null && this.getVideoItemId().equals(videoItem.videoItemId);
    }

    /**
     * Returns true only when both preload values are null and either the videoItemId or the stream
     * URL matches. For example, with equal ids, different URLs and both preload values null, the
     * result is true. If either preload is set, the result is false even for identical items.
     */
    public static boolean isGuardSameAs(ShortVideoPlayerGuard g1, ShortVideoPlayerGuard g2) {
        boolean result = false;
        if (g1 != null && g2 != null) {
            String videoItemId1 = null;
            String url = null;
            // A NullPointerException anywhere in the chain leaves the value null, which then
            // counts as "no match".
            try {
                videoItemId1 = g1.play.videoItem.videoItemId;
            } catch (NullPointerException e) {
            }
            try {
                url = g1.play.videoItem.stream.url;
            } catch (NullPointerException e) {
            }

            boolean videoItemIdMatched = !TextUtils.isEmpty(videoItemId1)
                                         && g2.play != null && g2.play.videoItem != null
                                         && videoItemId1.equals(g2.play.videoItem.videoItemId);
            boolean playUrlMatched = !TextUtils.isEmpty(url) && g2.play != null && g2.play.videoItem != null
                                     && g2.play.videoItem.stream != null && url.equals(g2.play.videoItem.stream.url);
            LogUtil.i(ShortVideoPlayerGuard.class.getSimpleName(), new String[]{"videoItemIdMatched = "
                     + videoItemIdMatched + ", playUrlMatched = " + playUrlMatched});
            boolean isBothPreloadUnset = g1.preload == null && g2.preload == null;
            if (isBothPreloadUnset) {
                result = videoItemIdMatched || playUrlMatched;
            }
        }
        return result;
    }
}
