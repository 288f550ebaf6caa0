/*
 * Holds one activity as parsed by Gson, with each annotated field filled from the JSON key named
 * in its @SerializedName and exposed through plain getters and setters. Nested beans model
 * per-user progress, a list of links, and an ext object that groups products and two watch
 * configurations. The isExpired, isStarted and hasParticipate flags are stored as received and are
 * never derived from the timestamps. isCompleted is the only value computed here.
 */
package com.baidu.voicesearch.operate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, and so does every nested bean held in a field, since Java serialization
 * needs every non-transient field's object to be serializable too.
 */
public class ActivityData implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("unionId")
    private String unionId;

    @SerializedName("name")
    private String name;

    @SerializedName("thirdPartId")
    private String thirdPartId;

    @SerializedName("tag")
    private String tag;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("abbrImgUrl")
    private String abbrImgUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("userProgress")
    private UserProgress userProgress;

    /**
     * The list adapter passes beginTimestamp and endTimestamp to getDateTimeFromMillisecond, so
     * both are read as milliseconds.
     */
    @SerializedName("beginTimestamp")
    private long beginTimestamp;

    @SerializedName("endTimestamp")
    private long endTimestamp;

    /**
     * Filled from the JSON key isExpired. Its accessors are isExpired and setExpired, and
     * isStarted follows the same pattern.
     */
    @SerializedName("isExpired")
    private boolean isExpired;

    /**
     * Read through isHasParticipate. The list adapter consults it only for items that are not
     * expired and have started.
     */
    @SerializedName("hasParticipate")
    private boolean hasParticipate;

    @SerializedName("isStarted")
    private boolean isStarted;

    /**
     * Declared as ArrayList, so callers receive that concrete type. The field stays null when the
     * link key is absent.
     */
    @SerializedName("link")
    private ArrayList<Link> link;

    /**
     * The JSON key ext fills this field, and it stays null when that key is missing.
     */
    @SerializedName("ext")
    private ExtBean extBean;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdPartId() {
        return thirdPartId;
    }

    public void setThirdPartId(String thirdPartId) {
        this.thirdPartId = thirdPartId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAbbrImgUrl() {
        return abbrImgUrl;
    }

    public void setAbbrImgUrl(String abbrImgUrl) {
        this.abbrImgUrl = abbrImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserProgress getUserProgress() {
        return userProgress;
    }

    public void setUserProgress(UserProgress userProgress) {
        this.userProgress = userProgress;
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public void setBeginTimestamp(long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isHasParticipate() {
        return hasParticipate;
    }

    public void setHasParticipate(boolean hasParticipate) {
        this.hasParticipate = hasParticipate;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public ArrayList<Link> getLink() {
        return link;
    }

    public void setLink(ArrayList<Link> link) {
        this.link = link;
    }

    /**
     * True only when userProgress is present and its status is exactly 1. A missing progress
     * object yields false, and so does any other status: status 1 gives true, while 0 or 2 give
     * false.
     */
    public boolean isCompleted() {
        return userProgress != null && userProgress.status == 1;
    }


    public ExtBean getExtBean() {
        return extBean;
    }

    public void setExtBean(ExtBean extBean) {
        this.extBean = extBean;
    }

    /**
     * Only status is read by the outer class, in isCompleted. current, total and show are kept as
     * received and are never compared or combined here.
     */
    public class UserProgress implements Serializable {
        /**
         * 1:任务已完成
         */
        @SerializedName("status")
        private int status;

        @SerializedName("show")
        private String show;

        @SerializedName("current")
        private int current;

        @SerializedName("total")
        private int total;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }


    /**
     * One entry of the link array. All five fields are strings kept as received, including the two
     * colors, which are not parsed here.
     */
    public class Link implements Serializable {

        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        @SerializedName("backgroundColor")
        private String backgroundColor;
        @SerializedName("color")
        private String color;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * 拓展字段
     */
    public class ExtBean implements Serializable {
        /**
         * productList, watch_app and watch_h5 each map to a public field, and each stays null when
         * its key is absent.
         */
        @SerializedName("productList")
        public List<ProductBean> productList;

        @SerializedName("watch_app")
        public WatchAppBean watchAppBean;

        @SerializedName("watch_h5")
        public WatchH5Bean watchH5Bean;

    }

    /**
     * Strings for the watch_h5 configuration. linkFormatUrl is stored as received and is not
     * expanded or checked here.
     */
    public class WatchH5Bean implements Serializable {
        @SerializedName("bottomtitle")
        public String bottomtitle;
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("linkFormatUrl")
        public String linkFormatUrl;
        @SerializedName("rules")
        public String rules;
        @SerializedName("backgroudImageUrl")
        public String backgroudImageUrl;

        @SerializedName("type")
        public String type;

    }

    /**
     * Strings for the watch_app configuration: two background image URLs, a title image URL,
     * explanation and rules text, and a type.
     */
    public class WatchAppBean implements Serializable {
        @SerializedName("backgroudImageUrlOne")
        public String backgroudImageUrlOne;
        @SerializedName("backgroudImageUrlTwo")
        public String backgroudImageUrlTwo;
        @SerializedName("explain")
        public String explain;
        @SerializedName("rules")
        public String rules;
        @SerializedName("titleImageUrl")
        public String titleImageUrl;
        @SerializedName("type")
        public String type;
    }

    /**
     * One product from productList. redeem_limit and redeem_points arrive as ints, and conflict
     * arrives as a list of strings.
     */
    public class ProductBean implements Serializable {
        @SerializedName("productId")
        public String productId;
        @SerializedName("desc")
        public String desc;
        @SerializedName("name")
        public String name;
        @SerializedName("redeem_limit")
        public int redeemLimit;
        @SerializedName("redeem_points")
        public int redeemPoints;

        @SerializedName("plainValidityPeriod")
        public String plainValidityPeriod;

        @SerializedName("note")
        public String note;

        @SerializedName("conflict")
        public List<String> conflict;

        /**
         * 已兑换数量
         */
        public int redeemedNumber;
        /**
         * 是否展开，默认false
         */
        public boolean isExpand;

        public boolean isLoading;
    }


}
