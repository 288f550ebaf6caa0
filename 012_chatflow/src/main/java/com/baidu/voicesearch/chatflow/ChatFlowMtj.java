/*
 * Builds the parameter objects for statistics reports and holds the report URLs they go with. Each
 * static builder creates a new payload, fills in a fixed resource or conversation type where one
 * is needed, and returns it. Only getShareParams serializes its payload, returning Gson JSON text
 * instead of an object. The nested payload classes all extend LinkClickedPayload.Params, so they
 * fit wherever that type is expected, and each overrides toString to list its fields.
 */
package com.baidu.voicesearch.chatflow;

import android.text.TextUtils;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.google.gson.Gson;

import java.util.List;

/**
 * 统计管控
 */

public class ChatFlowMtj {
    /**
     * 点赞上报统计Url
     */
    public static final String LIKE_REPORT_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=like_service";
    /**
     * 展现上报统计Url
     */
    public static final String CONVERSATION_SHOW_REPORT_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=conversation_show";
    /**
     * 点击上报统计Url
     */
    public static final String CONVERSATION_CLICK_REPORT_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=conversation_click";
    /**
     * Plain source strings kept next to the report URLs; the builders here do not fill them in
     * themselves.
     */
    public static final String REPORT_SOURCE_HOME_FEED = "homeFeed";
    public static final String REPORT_SOURCE_RESOURCE_DETAIL = "resourceDetail";
    public static final String REPORT_SOURCE_RECOMMENDATION = "recommendFeed";
    /**
     * The report URLs share one base and differ only in the value of their source query parameter.
     */
    public static final String SHARE_REPORT_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share";
    public static final String REPORT_URL_RESOURCE_SHOW = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_show";
    public static final String REPORT_URL_RESOURCE_CLICK = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click";
    public static final String REPORT_URL_QUERY_BLOCK = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=query_block";
    public static final String REPORT_URL_MUSIC_NOTCIE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=music_notification";

    /**
     * Delegates to Object.toString, so it prints the class name and hash code.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 点赞统计的Param
     *
     * @param content
     * @return
     */
    public static LinkClickData.LikeData getLikeParams(String content,String type) {
        // Uses the shared LinkClickData.LikeData type with resource fixed to dialog. The content
        // and type arguments are passed straight to the setters.
        LinkClickData.LikeData data = new LinkClickData.LikeData();
        data.setResource("dialog");
        data.setContent(content);
        data.setType(type);
        return data;
    }

    /**
     * 点赞统计（表情包）的Param
     *
     * @param content
     * @param imageUrl
     * @return
     */
    public static LikeData getEmoticonLikeParams(String content, String imageUrl, String type) {
        // Builds the local LikeData, which adds imageUrl and conversationType. Here resource is
        // always dialog and conversationType is always emoticon.
        LikeData data = new LikeData();
        data.setResource("dialog");
        data.setConversationType("emoticon");
        data.setContent(content);
        data.setImageUrl(imageUrl);
        data.setType(type);
        return data;
    }

    /**
     * 点赞根据id统计的Param
     *
     * @param id
     * @return
     */
    public static LinkClickData.LikeData getLikeParamsById(String id, String type) {
        // id is set only when it is non-empty, so a null or empty id leaves that field at its
        // default and only resource and type are filled.
        LinkClickData.LikeData data = new LinkClickData.LikeData();
        data.setResource("dialog");
        if (!TextUtils.isEmpty(id)) {
            data.setId(id);
        }
        data.setType(type);
        return data;
    }

    /**
     * 分享统计的Param
     *
     * @param content 内容
     * @param status  是否成功
     * @return
     */
    public static String getShareParams(String content, int status) {
        // Unlike the other builders, this one returns JSON text from Gson, so callers receive a
        // String rather than a payload object.
        LinkClickData.ShareData data = new LinkClickData.ShareData();
        data.setResource("dialog");
        data.setContent(content);
        data.setStatus(status);

        return new Gson().toJson(data);
    }

    /**
     * 用于资源区和详情页展现上报的Param
     *
     * @param type
     * @param resources
     * @return
     */
    public static ShowResourceData getShowResourceParams(String type, List<Resource> resources) {
        // The resources list is stored by reference and not copied, so later changes to the
        // caller's list show up in this payload.
        ShowResourceData data = new ShowResourceData();
        data.setResources(resources);
        data.setType(type);
        return data;
    }

    /**
     * 用于资源区点击上报的Param
     *
     * @param type
     * @param name
     * @param linkUrl
     * @return
     */
    public static ClickResourceData getClickResourceData(String type, String name, String linkUrl) {
        ClickResourceData data = new ClickResourceData();
        data.setType(type);
        data.setName(name);
        data.setLinkUrl(linkUrl);
        return data;
    }

    public static QueryBlockData getQueryBlockData(String source) {
        // source is a public field and is assigned directly, because QueryBlockData has no
        // setters.
        QueryBlockData data = new QueryBlockData();
        data.source = source;
        return data;
    }

    public static MusicNoticeData getMusicNoticeData(String type, String content) {
        // type should be one of the values listed on MusicNoticeData.type; nothing here checks it.
        MusicNoticeData data = new MusicNoticeData();
        data.type = type;
        data.content = content;
        return data;
    }

    /**
     * Like payload built by getEmoticonLikeParams. Besides resource, content, id and type, it
     * carries imageUrl and conversationType.
     */
    public static final class LikeData extends LinkClickedPayload.Params {

        /**
         * resource : dialog
         * content : 9512
         * id : 34a83b66efeefce470611884b77e4b20890f5297
         * type : dialog（对话卡片）cardflow（资源区卡片）
         * imageUrl : //gss0.bdstatic.com/94o3dSag_xI4khGko9WTAnF6hhy/baike/w%3D268%3Bg%3D0/sign=afe819d3f536afc31583dbfc8118e53c/d833c895d143ad4b045b903382025aafa40f0617.jpg
         * conversationType : emoticon
         */

        /**
         * dialog:对话卡片
         * cardflow:资源区卡片
         */
        private String resource;
        private String content;
        private String id;
        private String type;
        /**
         * Set only through setImageUrl; getEmoticonLikeParams fills it from its imageUrl argument.
         */
        private String imageUrl;
        /**
         * getEmoticonLikeParams fixes this to emoticon; a LikeData built any other way keeps null
         * until setConversationType is called.
         */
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

        public void setConversationType(String conversationType) {
            this.conversationType = conversationType;
        }
    }

    /**
     * 用于资源区和详情页展现上报的Param
     */
    public static class ShowResourceData extends LinkClickedPayload.Params {
        /**
         * The report type comes from the caller of getShowResourceParams; resources lists the
         * shown items, each as a name and link pair.
         */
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
     * 用于资源区和详情页展现上报的Resource
     */
    @SuppressWarnings("unused")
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

        /**
         * The only constructor needs both name and link; the setters can change them afterwards.
         */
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
     * 用于资源区和详情页点击上报的Param
     */
    @SuppressWarnings("unused")
    public static class ClickResourceData extends LinkClickedPayload.Params {
        /**
         * Describes one clicked item with the same name and link as a Resource, plus the report
         * type.
         */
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

    public static class QueryBlockData extends LinkClickedPayload.Params {

        /**
         * Filled only by getQueryBlockData in this class.
         */
        public String source;

        @Override
        public String toString() {
            return "QueryBlockData{" +
                    "source='" + source + "}";
        }
    }

    /**
     * Both fields are public and are set directly by getMusicNoticeData.
     */
    public static class MusicNoticeData extends LinkClickedPayload.Params {
        /**
         * 'error': 错误
         * 'show': 弹窗显示
         * 'click_collect_success': 点击收藏成功
         * 'click_fullcollect': 已收藏完成
         * 'click_cancel': 点击取消
         * 'click_continue': 点击继续听歌
         * 'click_collect': 点击我要收藏
         */
        public String type;
        /**
         * 种子: 内容
         */
        public String content;

        @Override
        public String toString() {
            return "MusicNoticeData{" +
                    "type='" + type + "" +
                    ", content='" + content + "" +
                    '}';
        }
    }
}
