/*
 * Reads player state out of the render models a short-video screen receives: control flags,
 * on-screen text slots, promo entries, relations, titles, covers and video length. Each lookup
 * tolerates null at every level and falls back to false, 0, an empty string or null. Control
 * queries go through findControl, which picks the first control whose name matches. Origin checks
 * decode the Base64 JSON token through JsonUtil, and a static one-entry cache holds the last token
 * and its parsed result, so repeated checks on the same token skip parsing. URL helpers detect HLS
 * playlists and netdisk addresses and compare video URLs.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.util;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.baidu.voicesearch.efunbox.baike.BaikeConst;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoListPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoPlayerInfo;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.TokenIdPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.VideoModel;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public class ShortVideoPluginUtil {

    public static int getHashCode(){
        return 0;
    }

    public static final String TAG = "SHORT_VIDEO_PLUGIN_UTIL";
    /**
     * Bot id that a decoded token must carry for isFromShortVideo to return true.
     */
    private static final String BOT_ID_SHORT_VIDEO = "ai.dueros.bot.short_video";
    private static final String BOT_ID_AUDIO_NEWS = "audio_news";

    /**
     * Returns the selected flag of the control named FAVORITE; a null item and a missing control
     * both give false. The other button helpers below follow the same pattern with a different
     * control name and either the selected or the enabled flag.
     */
    public static boolean isFavoriteButtonSelected(RenderVideoPlayerInfo videoItem) {
        boolean selected = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "FAVORITE");
        if (controls != null) {
            selected = controls.selected;
        }
        return selected;
    }

    public static boolean isFavoriteButtonEnable(RenderVideoPlayerInfo videoItem) {
        boolean enabled = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "FAVORITE");
        if (controls != null) {
            enabled = controls.enabled;
        }
        return enabled;
    }

    public static boolean isSaveButtonEnable(RenderVideoPlayerInfo videoItem) {
        boolean enabled = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "SAVE");
        if (controls != null) {
            enabled = controls.enabled;
        }
        return enabled;
    }

    public static boolean isDeleteButtonEnable(RenderVideoPlayerInfo videoItem) {
        boolean enabled = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "DELETE");
        if (controls != null) {
            enabled = controls.enabled;
        }
        return enabled;
    }

    public static boolean isFavoriteListButtonSelected(RenderVideoPlayerInfo videoItem) {
        boolean selected = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "SHOW_FAVORITE_LIST");
        if (controls != null) {
            selected = controls.selected;
        }
        return selected;
    }

    public static boolean isFavoriteListButtonEnable(RenderVideoPlayerInfo videoItem) {
        boolean enabled = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "SHOW_FAVORITE_LIST");
        if (controls != null) {
            enabled = controls.enabled;
        }
        return enabled;
    }

    public static boolean isPlayListButtonEnable(RenderVideoPlayerInfo info) {
        if (info == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(info, "SHOW_PLAYLIST");
        if (controls != null) {
            return controls.enabled;
        }
        return false;
    }

    public static boolean isDanmakuButtonSelected(RenderVideoPlayerInfo videoItem) {
        boolean selected = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "BULLET_COMMENT_SWITCH");
        if (controls != null) {
            selected = controls.selected;
        }

        return selected;
    }

    public static boolean isAuthorButtonSelected(RenderVideoPlayerInfo videoItem) {
        boolean selected = false;
        if (videoItem == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(videoItem, "AUTHOR");
        if (controls != null) {
            selected = controls.selected;
        }
        return selected;
    }

    public static boolean isDanmakuButtonEnable(RenderVideoPlayerInfo info) {
        boolean enable = false;
        if (info == null) return false;
        RenderVideoPlayerInfo.Controls controls = findControl(info, "BULLET_COMMENT_SWITCH");
        if (controls != null) {
            enable = controls.enabled;
        }
        return enable;
    }

    /**
     * Linear scan that returns the first control whose name equals typeName exactly,
     * case-sensitive. Controls with a null name are skipped, and a null item, a null list or no
     * match gives null. With controls named SAVE, FAVORITE, FAVORITE, a lookup for FAVORITE
     * returns the first FAVORITE entry.
     */
    public static RenderVideoPlayerInfo.Controls findControl(RenderVideoPlayerInfo videoItem, String typeName) {
        RenderVideoPlayerInfo.Controls mFinControl = null;
        if (videoItem != null && null != videoItem.controls) {
            for (RenderVideoPlayerInfo.Controls controls : videoItem.controls) {
                if (controls.name != null && controls.name.equals(typeName)) {
                    mFinControl = controls;
                    break;
                }
            }
        }

        return mFinControl;
    }

    /**
     * Copies name, enabled, selected and type from newControls into the existing instance in
     * place, so every holder of that reference sees the new values. Nothing changes when either
     * argument is null or when equals() reports the two as equal.
     */
    public static void updateControlFromNew(RenderVideoPlayerInfo.Controls controls,
                                            RenderVideoPlayerInfo.Controls newControls) {
        if (controls == null
                || newControls == null
                || controls.equals(newControls)
                ) {
            return;
        }
        controls.name = newControls.name;
        controls.enabled = newControls.enabled;
        controls.selected = newControls.selected;
        controls.type = newControls.type;
    }

    /**
     * True only when the token decodes to a payload whose botId equals BOT_ID_SHORT_VIDEO; a token
     * that fails to decode gives a null payload and therefore false.
     */
    public static boolean isFromShortVideo(String token) {
        TokenIdPayload tokenIdPayload = parseToken(token);
        return tokenIdPayload != null &&
                BOT_ID_SHORT_VIDEO.equals(tokenIdPayload.botId);
    }

    /**
     * Treats a guard as a snapshot player only when it has both play and info and its controls
     * include a SAVE entry and a DELETE entry; one of the two alone is not enough.
     */
    public static boolean isFromSmartSnapshot(ShortVideoPlayerGuard guard) {
        return guard != null
                && guard.play != null
                && guard.info != null
                && findControl(guard.info, "SAVE") != null
                && findControl(guard.info, "DELETE") != null;
    }

    /**
     * Matches only when the content's resourceType is exactly VIDEO_AD.
     */
    public static boolean isFromAdVideo(ShortVideoPlayerGuard guard) {
        return guard != null
                && guard.info != null
                && guard.info.content != null
                && "VIDEO_AD".equals(guard.info.content.resourceType);
    }

    /**
     * One-entry cache for parseToken: the last token seen and the payload decoded from it. The
     * payload can be null when decoding failed.
     */
    private static String lastToken = "";
    private static TokenIdPayload lastTokenPayload = null;

    private static TokenIdPayload parseToken(String token) {
        TokenIdPayload tokenIdPayload = null;
        try {
            // A repeated token that failed to decode returns the cached null again without another
            // attempt; while lastToken is empty, every call parses afresh.
            if (TextUtils.isEmpty(lastToken) || !lastToken.equals(token)) {//token 变化时才重新 parse，否则复用上次的 parse 结果
                lastToken = token;
                lastTokenPayload = JsonUtil.base64toObject(token, TokenIdPayload.class);
                tokenIdPayload = lastTokenPayload;
            } else {
                tokenIdPayload = lastTokenPayload;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, new String[]{"parseToken failed"});
        }
        return tokenIdPayload;
    }

    public static boolean isSupportPlayListEmbedded(ShortVideoPlayerGuard guard) {
        return false;
    }

    /**
     * Returns the content's mediaLengthInMilliseconds, or 0 when guard, info or content is
     * missing, so a result of 0 can also mean the length is unknown.
     */
    public static long getVideoLength(ShortVideoPlayerGuard guard) {
        return guard != null && guard.info != null && guard.info.content != null
                ? guard.info.content.mediaLengthInMilliseconds : 0;
    }

    /**
     * Prefers the title in the guard's player info and uses the list item's title only when the
     * guard or its info is absent. A guard whose info holds a null title returns that null rather
     * than the list item's title.
     */
    private static String getResourceTitle(VideoModel videoModel) {
        if (videoModel == null) {
            return "";
        }

        if (videoModel.getGuard() != null && videoModel.getGuard().info != null) {
            return getResourceTitleFromRenderVideoPlayerInfo(videoModel.getGuard().info);
        } else if (videoModel.getVideoItem() != null) {
            return getResourceTitleFromRenderVideoListItem(videoModel.getVideoItem());
        }
        return "";
    }

    public static String getTitle(RenderVideoListPayload.VideoItem videoItem) {
        return getResourceTitleFromRenderVideoListItem(videoItem);
    }

    public static String getTitle(VideoModel videoModel) {
        return getResourceTitle(videoModel);
    }

    /**
     * Only the first screenText entry is examined. It must have type TEXT and position RIGHT-TOP;
     * otherwise the result is empty even when a later entry would match.
     */
    public static String getToolBarRightTitle(VideoModel videoModel) {
        if (videoModel == null) {
            return "";
        }
        ShortVideoPlayerGuard guard = videoModel.getGuard();
        String toolbarRightTitle = "";
        if (guard != null && guard.info != null && guard.info.screenText != null && !guard.info.screenText.isEmpty()) {
            RenderVideoPlayerInfo.PlayerTextStructure textStructure = guard.info.screenText.get(0);
            if (!"TEXT".equals(textStructure.type)) {
                return "";
            }
            if (!"RIGHT-TOP".equals(textStructure.pos)) {
                return "";
            }
            toolbarRightTitle += textStructure.content;
        }
        return toolbarRightTitle;
    }

    /**
     * Applies the same first-entry rule as getToolBarRightTitle, but the entry must have type
     * ICON.
     */
    public static String getToolBarRightIcon(@NonNull VideoModel videoModel) {
        if (videoModel == null) {
            return "";
        }
        ShortVideoPlayerGuard guard = videoModel.getGuard();
        String toolbarRightIcon = "";
        if (guard != null && guard.info != null && guard.info.screenText != null && !guard.info.screenText.isEmpty()) {
            RenderVideoPlayerInfo.PlayerTextStructure textStructure = guard.info.screenText.get(0);
            if (!"ICON".equals(textStructure.type)) {
                return "";
            }
            if (!"RIGHT-TOP".equals(textStructure.pos)) {
                return "";
            }
            toolbarRightIcon += textStructure.content;
        }
        return toolbarRightIcon;
    }

    /**
     * Returns the content's iconUrl, or an empty string when any link in the guard, info, content,
     * iconUrl chain is null.
     */
    public static String getAdLabelImageUrl(@NonNull VideoModel videoModel) {
        if (videoModel == null) {
            return "";
        }
        ShortVideoPlayerGuard guard = videoModel.getGuard();
        String labelUrl = "";
        if (guard != null && guard.info != null && guard.info.content != null && guard.info.content.iconUrl != null) {
            labelUrl = guard.info.content.iconUrl;
        }
        return labelUrl;
    }

    /**
     * Unlike the toolbar helpers, scans every screenText entry and returns the first with type AD
     * at RIGHT-BOTTOM, or null when none matches.
     */
    public static RenderVideoPlayerInfo.PlayerTextStructure getAdDetailStructure(@NonNull VideoModel videoModel) {
        if (videoModel == null) {
            return null;
        }

        ShortVideoPlayerGuard guard = videoModel.getGuard();

        if (guard != null && guard.info != null && guard.info.screenText != null && !guard.info.screenText.isEmpty()) {
            for (RenderVideoPlayerInfo.PlayerTextStructure playerTextStructure : guard.info.screenText) {//找到"广告详情"
                if ("AD".equals(playerTextStructure.type)
                        && "RIGHT-BOTTOM".equals(playerTextStructure.pos)) {
                    return playerTextStructure;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same full scan as getAdDetailStructure, matching type VIP_RESOURCE at position
     * LEFT-BOTTOM.
     */
    public static RenderVideoPlayerInfo.PlayerTextStructure getBuyVipStructure(@NonNull VideoModel videoModel) {
        if (videoModel == null) {
            return null;
        }
        ShortVideoPlayerGuard guard = videoModel.getGuard();

        if (guard != null && guard.info != null && guard.info.screenText != null && !guard.info.screenText.isEmpty()) {
            for (RenderVideoPlayerInfo.PlayerTextStructure playerTextStructure : guard.info.screenText) {
                //找到"购买VIP资源"
                if ("VIP_RESOURCE".equals(playerTextStructure.type)
                        && "LEFT-BOTTOM".equals(playerTextStructure.pos)) {
                    return playerTextStructure;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first promo entry whose type is RIGHT_BOTTOM_PROMO; an empty promo list or no
     * match falls through to null.
     */
    public static RenderVideoPlayerInfo.PromoStructure getCloudStorageStructure(@NonNull VideoModel videoModel) {
        if (videoModel == null) {
            return null;
        }

        ShortVideoPlayerGuard guard = videoModel.getGuard();

        if (guard != null && guard.info != null && guard.info.promo != null) {
            for (RenderVideoPlayerInfo.PromoStructure promoStructure : guard.info.promo) {//找到'云存储'
                if ("RIGHT_BOTTOM_PROMO".equals(promoStructure.type)) {
                    return promoStructure;
                }
            }
        }
        return null;
    }

    public static boolean isShortVideoActivityOnTop() {
        return false;
    }

    /**
     * 根据type 获取 ShortVideo 的 Relation
     */
    @Nullable
    public static RenderVideoPlayerInfo.Relations getShortVideoRelations(@NonNull VideoModel videoModel, String type) {
        // Relations come from the guard's getRelationsList. Null entries are skipped and the first
        // entry with a matching type wins; a null type or no match gives null.
        if (videoModel == null || type == null) {
            return null;
        }
        ShortVideoPlayerGuard guard = videoModel.getGuard();
        if (guard != null && guard.getRelationsList() != null && !guard.getRelationsList().isEmpty()) {
            for (RenderVideoPlayerInfo.Relations relations : guard.getRelationsList()) {
                if (relations != null && type.equals(relations.type)) {
                    return relations;
                }
            }
        }
        return null;
    }

    /**
     * A null item makes the field access throw, which is caught and logged, so the title becomes
     * an empty string. A null title field on a non-null item is returned as null.
     */
    private static String getResourceTitleFromRenderVideoListItem(RenderVideoListPayload.VideoItem videoItem) {
        String title;
        try {
            title = videoItem.title;
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceTitleFromRenderVideoListItem", e);
            title = "";
        }
        return title;
    }

    /**
     * 获取资源文件的名称
     */
    private static String getResourceTitleFromRenderVideoPlayerInfo(RenderVideoPlayerInfo videoItem) {
        // A null item or null content is caught the same way and yields an empty string, while a
        // null title on existing content comes back as null.
        String title;
        try {
            title = videoItem.content.title;
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceTitleFromRenderVideoPlayerInfo", e);
            title = "";
        }
        return title;
    }

    /**
     * 会把视频资源类型转人类可读文字，音频和视频
     */
    private static String convertResourceTypeConstantToHumanText(String resourceType) {
        // Any value other than exactly AUDIO or VIDEO, including null and empty, gives an empty
        // string.
        String humanText = "";
        if (!TextUtils.isEmpty(resourceType)) {
            switch (resourceType) {
                case "AUDIO":
                    humanText = "音频";
                    break;
                case "VIDEO":
                    humanText = "视频";
                    break;
            }
        }
        return humanText;
    }

    /**
     * Calls the supplier once. If it throws, the error is logged and the type stays null, so the
     * result is false. Only an exact, case-sensitive AUDIO counts as audio.
     */
    public static boolean isAudio(Callable<String> getResourceFunction) {
        String resourceType = null;
        boolean isAudio = false;
        if (getResourceFunction != null) {
            try {
                resourceType = getResourceFunction.call();
            } catch (Exception e) {
                LogUtil.e(TAG, new String[]{"getResourceFunction, " + e.getMessage()});
            }
            if (!TextUtils.isEmpty(resourceType) && "AUDIO".equals(resourceType)) {
                isAudio = true;
            }
        }
        return isAudio;
    }

    /**
     * True when the guard's content image or, failing that, the list item's image has a non-empty
     * srcTemplate; both absent gives false.
     */
    public static boolean isBaiduCdnImage(VideoModel currVideoItem) {
        if (currVideoItem == null) {
            return false;
        }
        ShortVideoPlayerGuard guard = currVideoItem.getGuard();
        RenderVideoListPayload.VideoItem videoItem = currVideoItem.getVideoItem();
        if (guard != null
                && guard.info != null
                && guard.info.content != null
                && guard.info.content.image != null
                && !TextUtils.isEmpty(guard.info.content.image.srcTemplate)
                ) {
            return true;
        } else if (videoItem != null
                && videoItem.image != null
                && !TextUtils.isEmpty(videoItem.image.srcTemplate)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the guard's content image for a request URL at the screen width, passing 0 for the
     * other two arguments. It falls back to the list item's image when that throws, for example on
     * a null guard, or returns an empty string. When both fail, the result is null.
     */
    public static String getCoverFromVideoModel(Context context, VideoModel currVideoItem) {
        if (currVideoItem == null) {
            return null;
        }
        String cover = null;
        ShortVideoPlayerGuard guard = currVideoItem.getGuard();
        RenderVideoListPayload.VideoItem videoItem = currVideoItem.getVideoItem();
        int width = (int) BaikeConst.getScreenWidth(context);
        try {
            cover = guard.info.content.image.getRequestUrl(width, 0, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, new String[]{"get cover from guard failed"});
        }
        if (TextUtils.isEmpty(cover)) {
            try {
                cover = videoItem.image.getRequestUrl(width, 0, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, new String[]{"get cover from video item failed"});
            }
        }
        return cover;
    }

    /**
     * Checks only the last path segment, so the query string does not matter: for a path
     * /a/index.m3u8 followed by ?x=1, the segment is index.m3u8 and the result is true. The suffix
     * match is case-sensitive.
     */
    public static boolean isM3u8Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();
        return !TextUtils.isEmpty(lastPathSegment) && lastPathSegment.endsWith(".m3u8");
    }

    /**
     * 两个网盘视频地址按 randId 比较，其余按字符串比较
     */
    public static boolean isSameVideoUrl(@Nullable String url1, @Nullable String url2) {
        // When both are netdisk addresses, two URLs with the same randId query value count as
        // equal even if the rest differs, and a missing randId on either side makes them unequal.
        // Otherwise TextUtils.equals compares the full strings and treats two nulls as equal.
        boolean isSame;
        if (isNetDiskVideoUrl(url1) && isNetDiskVideoUrl(url2)) {
            Uri uri1 = Uri.parse(url1);
            Uri uri2 = Uri.parse(url2);
            String url1Id = uri1.getQueryParameter("randId");
            String url2Id = uri2.getQueryParameter("randId");
            isSame = url1Id != null && url2Id != null && url1Id.equals(url2Id);
        } else {
            isSame = TextUtils.equals(url1, url2);
        }
        return isSame;
    }

    /**
     * @return true if it is netdisk video url
     */
    public static boolean isNetDiskVideoUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }
        // Pattern.matches must cover the whole string, so the leading and trailing .* let any
        // scheme, prefix, extra path or query through around the host and the proxy_pan or album
        // segment.
        final String netdiskUrlPattern = ".*duerbot-open.baidu.com/(proxy_pan|album).*";
        return Pattern.matches(netdiskUrlPattern, url);
    }
}
