/*
 * Defines the statistic event URLs for the AI square, which differ only in their source query
 * value, and the payload classes sent with them. Each payload extends LinkClickedPayload.Params
 * and is built by a static factory. The adapter passes such a payload as the third argument of
 * sendLinkClickedEvent together with one of these URLs, for example getInteractResourceData with
 * REPORT_URL_LIKE or REPORT_URL_COLLECT.
 */
package com.baidu.voicesearch.chatflow.aisquare;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.List;

public class AISquareStatistic {
    //页面资源展示事件
    public final static String REPORT_URL_RESOURCE_SHOW = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_show";
    //页面资源逗留事件
    public final static String REPORT_URL_RESOURCE_PAGE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_page";
    //页面资源点击事件
    public final static String REPORT_URL_RESOURCE_CLICK = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_click";
    //同款点击事件
    public final static String REPORT_URL_GET_SAME = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_get_same";
    //发布点击事件
    public final static String REPORT_URL_PUBLISH = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_publish";
    //关注点击事件
    public final static String REPORT_URL_FOLLOW = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_follow";
    //点赞点击事件
    public final static String REPORT_URL_LIKE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_like";
    //收藏点击事件
    public final static String REPORT_URL_COLLECT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_collect";


    //event-page来源：推荐
    public final static String REPORT_SOURCE_RECOMMENDATION = "recommendFeed";


    /**
     * One shown resource, given by item id and list position; a ShowResourceData carries a list of
     * these.
     */
    public static class Resource extends LinkClickedPayload.Params {
        public long id;
        public int pos;

        public Resource(long id, int pos) {
            this.id = id;
            this.pos = pos;
        }

        @Override
        public String toString() {
            // Renders as Resource{id=5, pos=2} for id 5 at position 2.
            return "Resource{" +
                    "id=" + id +
                    ", pos=" + pos +
                    '}';
        }
    }

    /**
     * Payload for the show event. Unlike the other payloads, its fields are private and set
     * through setters, and its toString prints each listed Resource through that Resource's own
     * toString.
     */
    public static class ShowResourceData extends LinkClickedPayload.Params {
        public ShowResourceData() {
        }

        @Override
        public String toString() {
            return "ShowResourceData{" +
                    "type='" + type + '\'' +
                    ", resources=" + resources +
                    '}';
        }

        private String type;
        private List<Resource> resources;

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
     * Wraps a type and a resource list into a ShowResourceData. The list reference is stored as
     * given, so a null list stays null and later changes to the list show up in the payload.
     */
    public static ShowResourceData getShowResourceParams(String type, List<Resource> resources) {
        ShowResourceData data = new ShowResourceData();
        data.setResources(resources);
        data.setType(type);
        return data;
    }


    /**
     * Payload for the page event, pairing the source type with a duration in whole seconds.
     */
    public static class PageResourceData extends LinkClickedPayload.Params {
        public String type;
        public int seconds;

        public PageResourceData(String type, int seconds) {
            this.type = type;
            this.seconds = seconds;
        }

        @Override
        public String toString() {
            return "PageResourceData{" +
                    "type='" + type + '\'' +
                    ", seconds=" + seconds +
                    '}';
        }
    }

    public static PageResourceData getPageResourceData(String type, int seconds) {
        return new PageResourceData(type, seconds);
    }

    /**
     * Payload for a click on one resource: source type, item id and list position.
     */
    public static class ClickResourceData extends LinkClickedPayload.Params {
        public String type;
        public long id;
        public int pos;

        public ClickResourceData(String type, long id, int pos) {
            this.type = type;
            this.id = id;
            this.pos = pos;
        }

        @Override
        public String toString() {
            return "ClickResourceData{" +
                    "type='" + type + '\'' +
                    ", id=" + id +
                    ", pos=" + pos +
                    '}';
        }
    }

    public static ClickResourceData getClickResourceData(String type, long id, int pos) {
        return new ClickResourceData(type, id,pos);
    }

    /**
     * Payload for like and collect reports. Besides type, id and position it carries interact,
     * which the adapter sets to 1 when the item has just become liked or collected and to 2 when
     * that was undone.
     */
    public static class InteractResourceData extends LinkClickedPayload.Params {
        public String type;
        public long id;
        public int pos;
        public int interact;

        public InteractResourceData(String type, long id, int pos, int interact) {
            this.type = type;
            this.id = id;
            this.pos = pos;
            this.interact = interact;
        }

        @Override
        public String toString() {
            return "InteractResourceData{" +
                    "type='" + type + '\'' +
                    ", id=" + id +
                    ", pos=" + pos +
                    ", interact=" + interact +
                    '}';
        }
    }

    /**
     * Plain factory with no checks; the arguments go straight into the new object, as in the other
     * get methods here.
     */
    public static InteractResourceData getInteractResourceData(String type, long id, int pos, int interact) {
        return new InteractResourceData(type, id, pos, interact);
    }
}
