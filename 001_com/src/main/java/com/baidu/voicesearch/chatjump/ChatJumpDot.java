/*
 * Builds the payloads for the module's statistics reports. The report URL constants differ only in
 * their source query value. The static factories fill Params subclasses from LinkClickedPayload,
 * most with the fixed resource "dialog", and return them as objects for the caller to send;
 * getShareParams alone returns a JSON string. The nested classes are plain holders with
 * field-by-field toString output.
 */
package com.baidu.voicesearch.chatjump;

import android.text.TextUtils;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.google.gson.Gson;

import java.util.List;

/**
 * ChatJump打点类
 */
public class ChatJumpDot {

    /**
     * Source labels for resource reports. Constant names do not always match their values:
     * RECOMMENDATION maps to recommendFeed.
     */
    public static final String REPORT_SOURCE_HOME_FEED = "homeFeed";
    public static final String REPORT_SOURCE_RESOURCE_DETAIL = "resourceDetail";
    public static final String REPORT_SOURCE_RECOMMENDATION = "recommendFeed";
    /**
     * Every report URL shares one scheme, host and path and varies only in the source parameter,
     * so a new report type needs a new source value here.
     */
    public static final String CONVERSATION_SHOW_REPORT_URL =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=conversation_show";
    public static final String CONVERSATION_CLICK_REPORT_URL =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=conversation_click";
    public static final String SHARE_REPORT_URL =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share";
    public static final String LIKE_REPORT_URL =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=like_service";
    public static final String REPORT_URL_RESOURCE_CLICK =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click";
    public static final String REPORT_URL_RESOURCE_SHOW =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_show";
    public static final String REPORT_URL_QUERY_BLOCK =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=query_block";
    public static final String REPORT_URL_MUSIC_NOTCIE =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=music_notification";

    /**
     * Like payload built from text: resource is always dialog, id stays unset, and content and
     * type are stored as given, null included.
     */
    public static LinkClickData.LikeData getLikeParams(String content, String type) {
        LinkClickData.LikeData likeData = new LinkClickData.LikeData();
        likeData.setResource("dialog");
        likeData.setContent(content);
        likeData.setType(type);
        return likeData;
    }

    /**
     * Returns this class's own LikeData rather than LinkClickData.LikeData. It carries imageUrl
     * and conversationType, and conversationType is fixed to emoticon.
     */
    public static LikeData getEmoticonLikeParams(String content, String imageUrl, String type) {
        LikeData data = new LikeData();
        data.setResource("dialog");
        data.setConversationType("emoticon");
        data.setContent(content);
        data.setImageUrl(imageUrl);
        data.setType(type);
        return data;
    }

    /**
     * Id-based like payload. A null or empty id is skipped, so the field keeps its default instead
     * of holding an empty string, and content is never set here.
     */
    public static LinkClickData.LikeData getLikeParamsById(String id, String type) {
        LinkClickData.LikeData likeData = new LinkClickData.LikeData();
        likeData.setResource("dialog");
        if (!TextUtils.isEmpty(id)) {
            likeData.setId(id);
        }
        likeData.setType(type);
        return likeData;
    }

    /**
     * Unlike the other factories, this serializes at once with a new Gson and returns the JSON
     * text. Every field of ShareData, including resource dialog, is therefore fixed at call time.
     */
    public static String getShareParams(String content, int status) {
        LinkClickData.ShareData shareData = new LinkClickData.ShareData();
        shareData.setResource("dialog");
        shareData.setContent(content);
        shareData.setStatus(status);
        return new Gson().toJson(shareData);
    }

    /**
     * Sets the public field directly, since QueryBlockData has no setter.
     */
    public static QueryBlockData getQueryBlockData(String source) {
        QueryBlockData queryBlockData = new QueryBlockData();
        queryBlockData.source = source;
        return queryBlockData;
    }

    /**
     * Arguments come as type, then content, the same order the fields are assigned in. Both are
     * strings, so swapping them at a call site still compiles.
     */
    public static MusicNoticeData getMusicNoticeData(String type, String content) {
        MusicNoticeData musicNoticeData = new MusicNoticeData();
        musicNoticeData.type = type;
        musicNoticeData.content = content;
        return musicNoticeData;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show in
     * the payload.
     */
    public static ShowResourceData getShowResourceParams(String type, List<Resource> resources) {
        ShowResourceData showResourceData = new ShowResourceData();
        showResourceData.setResources(resources);
        showResourceData.setType(type);
        return showResourceData;
    }

    /**
     * Click payload for one resource; unlike Resource it also carries a type, and all three values
     * are stored unchecked.
     */
    public static ClickResourceData getClickResourceData(String type, String name, String linkUrl) {
        ClickResourceData clickResourceData = new ClickResourceData();
        clickResourceData.setType(type);
        clickResourceData.setName(name);
        clickResourceData.setLinkUrl(linkUrl);
        return clickResourceData;
    }

    /**
     * Holder for a batch of shown resources: one type covers the whole list, and each entry is a
     * Resource with a name and a link.
     */
    public static class ShowResourceData extends LinkClickedPayload.Params {
        private String type;
        private List<Resource> resources;

        @Override
        public String toString() {
            return "ShowResourceData{" +
                    "type='" + type + '\'' +
                    ", resources=" + resources +
                    '}';
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Resource> getResources() {
            return resources;
        }

        public void setResources(List<Resource> resources) {
            this.resources = resources;
        }
    }

    /**
     * Single entry in ShowResourceData.resources. Its only constructor needs both values, so there
     * is no no-argument form.
     */
    public static class Resource extends LinkClickedPayload.Params {
        private String name;
        private String linkUrl;

        @Override
        public String toString() {
            return "Resource{" +
                    "name='" + name + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    '}';
        }

        public Resource(String name, String linkUrl) {
            this.name = name;
            this.linkUrl = linkUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Flat click record: name and linkUrl match Resource's fields, with type held alongside them.
     */
    public static class ClickResourceData extends LinkClickedPayload.Params {
        private String type;
        private String name;
        private String linkUrl;

        @Override
        public String toString() {
            return "ClickResourceData{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    '}';
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Final like payload with getters and setters for six fields; getEmoticonLikeParams is the
     * only factory here that builds it.
     */
    public static final class LikeData extends LinkClickedPayload.Params {
        private String resource;
        private String content;
        private String id;
        private String type;
        private String imageUrl;
        private String conversationType;


        @Override
        public String toString() {
            return "LikeData{" +
                    "resource='" + resource + '\'' +
                    ", content='" + content + '\'' +
                    ", id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", conversationType='" + conversationType + '\'' +
                    '}';
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getConversationType() {
            return conversationType;
        }

        /**
         * The parameter is named type but writes conversationType, so the type field is left
         * untouched.
         */
        public void setConversationType(String type) {
            this.conversationType = type;
        }
    }

    /**
     * Exposes source as a public field with no accessors; the factory and any reader use it
     * directly.
     */
    public static class QueryBlockData extends LinkClickedPayload.Params {
        public String source;

        @Override
        public String toString() {
            return "QueryBlockData{" +
                    "source='" + source + "" +
                    '}';
        }
    }

    /**
     * Same public-field style as QueryBlockData, holding the two values passed to
     * getMusicNoticeData.
     */
    public static class MusicNoticeData extends LinkClickedPayload.Params{
        public String type;
        public String content;

        @Override
        public String toString() {
            return "MusicNoticeData{" +
                    "type='" + type +
                    "content='" + content +
                    '}';
        }
    }
}
