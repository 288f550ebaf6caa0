/*
 * Builds the statistics payloads for resource show, click and interaction events. The three static
 * factories wrap their arguments in ShowResourceData, ClickResourceData or InteractResourceData,
 * and all three extend LinkClickedPayload.Params, so they can be passed wherever that parameter
 * type is accepted. A show payload carries a list of Resource entries, each an id with its
 * position. Click and interaction payloads carry a single id and position. The URL and source
 * constants are public strings for callers to pair with these payloads, and nothing in this class
 * reads them.
 */
package com.baidu.voicesearch.dudu.adapter;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.List;

public class AISquareStatistic {

    /**
     * Report URIs for the square's events. All seven share one prefix and differ only in the
     * source query value, so a new event type follows the same pattern.
     */
    public static final String REPORT_URL_RESOURCE_SHOW = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_show";
    public static final String REPORT_URL_RESOURCE_CLICK = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_click";
    public static final String REPORT_URL_PUBLISH = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_publish";
    public static final String REPORT_URL_GET_SAME = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_get_same";
    public static final String REPORT_URL_FOLLOW = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_follow";
    public static final String REPORT_URL_LIKE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_like";
    public static final String REPORT_URL_COLLECT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_collect";

    /**
     * Source labels for where an event happened. They are plain strings with no checks, so callers
     * must pass them exactly as spelled here.
     */
    public static final String REPORT_SOURCE_MY_WORKS = "myWorks";
    public static final String REPORT_SOURCE_MY_COLLECT = "myCollect";
    public static final String REPORT_SOURCE_OTHER_WORKS = "otherWorks";
    public static final String REPORT_SOURCE_OTHER_COLLECT = "otherCollect";
    public static final String REPORT_SOURCE_PERSONAL_PAGE = "personalPage";
    public static final String REPORT_SOURCE_DETAIL = "detail";

    /**
     * 埋点数据，用于记录资源的展现
     *
     * @param type      类型
     * @param resources 资源列表
     * @return 资源展现的（属性值）
     */
    public static ShowResourceData getShowResourceParams(
            String type,
            List<Resource> resources) {
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // up in this payload.
        ShowResourceData showResourceData = new ShowResourceData();
        showResourceData.setResources(resources);
        showResourceData.setType(type);
        return showResourceData;
    }


    /**
     * 埋点数据，用于记录资源的点击
     *
     * @param type 类型
     * @param id   资源id
     * @param pos  当前位置
     * @return 资源点击（属性值）
     */
    public static ClickResourceData getClickResourceData(String type, long id, int pos) {
        return new ClickResourceData(type, id, pos);
    }

    /**
     * 埋点数据，用于记录对资源的互动
     *
     * @param type 类型
     * @param id   资源id
     * @param pos  当前位置
     * @return 资源互动（属性值）
     */
    public static InteractResourceData getInteractResourceData(String type, long id, int pos, int interact) {
        // interact is stored as given, with no range check here.
        return new InteractResourceData(type, id, pos, interact);
    }


    /**
     * Mutable show payload filled through setters. Both fields stay null until set.
     */
    public static class ShowResourceData extends LinkClickedPayload.Params {
        private String type;
        private List<Resource> resources;

        @Override
        public String toString() {
            // Prints the list through each Resource's own toString, e.g. type='x',
            // resources=[Resource{id=5, pos=0}].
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
     * One shown item. pos is stored as given, with no check against the size of any list.
     */
    public static class Resource extends LinkClickedPayload.Params {
        public long id;
        public int pos;

        @Override
        public String toString() {
            return "Resource{" +
                    "id=" + id +
                    ", pos=" + pos +
                    '}';
        }

        public Resource(long id, int pos) {
            this.id = id;
            this.pos = pos;
        }
    }

    public static class ClickResourceData extends LinkClickedPayload.Params {
        public String type;
        public long id;
        public int pos;

        @Override
        public String toString() {
            return "ClickResourceData{" +
                    "type='" + type + '\'' +
                    ", id=" + id +
                    ", pos=" + pos +
                    '}';
        }

        public ClickResourceData(String type, long id, int pos) {
            this.type = type;
            this.id = id;
            this.pos = pos;
        }
    }

    public static class InteractResourceData extends LinkClickedPayload.Params {
        public String type;
        public long id;
        public int pos;
        public int interact;

        @Override
        public String toString() {
            return "InteractResourceData{" +
                    "type='" + type + '\'' +
                    ", id=" + id +
                    ", pos=" + pos +
                    ", interact=" + interact +
                    '}';
        }

        public InteractResourceData(String type, long id, int pos, int interact) {
            this.type = type;
            this.id = id;
            this.pos = pos;
            this.interact = interact;
        }
    }
}
