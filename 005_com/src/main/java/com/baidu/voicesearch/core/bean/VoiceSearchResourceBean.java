/*
 * Models one home recommendation block and its items as plain field holders. There are no
 * @SerializedName annotations, so Gson, used by DisplayBean, writes each field under its own name,
 * and renaming a field changes its JSON key. The block holds template, display-window and
 * targeting strings plus its items. Each item may nest more items and, for feed cards, keeps
 * content, author and interaction objects in public fields. DisplayBean regroups one item with
 * those objects as JSON for the detail page. Every class is Serializable, so a new field of a
 * non-Serializable type makes Java serialization of the tree fail.
 */
package com.baidu.voicesearch.core.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐的一组资源（模板 templateType：resource_title、resource_1_2、resource_banner、
 * resource_player…），及其中每一项与推荐流卡片（新闻、动态、视频）的内容、作者与互动数据。
 */
public class VoiceSearchResourceBean implements Serializable {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String templateType;
    private String templateStyle;
    private String toggleTitle;
    /**
     * A missing value leaves 0; ResourceItemBean keeps its own field of the same name.
     */
    private int displayItemCount;
    private String showTime;
    private String endTime;
    /**
     * Held as one string rather than a list, and this class never splits it.
     */
    private String supportClientIds;
    private String supportDevices;
    /**
     * An int, separate from the string templateType; a missing value leaves 0.
     */
    private int type;
    private List<ResourceItemBean> list;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * templateType, showTime, endTime, supportClientIds and supportDevices are the only block
     * fields with setters; the others are set only when the bean is built from data.
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateStyle() {
        return templateStyle;
    }

    public String getToggleTitle() {
        return toggleTitle;
    }

    public int getDisplayItemCount() {
        return displayItemCount;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSupportClientIds() {
        return supportClientIds;
    }

    public void setSupportClientIds(String supportClientIds) {
        this.supportClientIds = supportClientIds;
    }

    public String getSupportDevices() {
        return supportDevices;
    }

    public void setSupportDevices(String supportDevices) {
        this.supportDevices = supportDevices;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it alter the bean; it is null
     * when no items came with the block.
     */
    public List<ResourceItemBean> getList() {
        return list;
    }

    /**
     * 一个资源或一张卡片。type 是列表的展示类型。
     */
    public static class ResourceItemBean implements Serializable {
        private String name;
        private String title;
        private String subTitle;
        private String imageUrl;
        private String linkUrl;
        private String tag;
        private String tagUrl;
        private String toggleTitle;
        private String templateStyle;
        private int type;
        private int displayItemCount;
        private int linkItemCount;
        private int startCount;
        private boolean needLogin;
        private boolean linkToNewPage;
        private boolean vip;
        private boolean charge;
        private String cardType;
        private int gameBeanSum;
        private String cardId;
        /**
         * Items of the same class, so items form a tree; it must stay a tree, because Gson and
         * Java serialization walk it recursively and an item reachable from its own list would
         * never finish.
         */
        private List<ResourceItemBean> list;
        /**
         * From here on the fields are public and read directly; of these, only cardContent also
         * has a getter.
         */
        public CardContent cardContent;
        public NewsContent newsContent;
        public RecommendContent recommendContent;
        public VideoContent videoContent;
        /**
         * The author's name sits two levels down, at author.authorInfo.name, so reading it needs
         * both objects to be non-null.
         */
        public UserAuthorRelation author;
        public Interact interact;
        /**
         * Gson keeps the full field name as the key, so the JSON carries "isLike", not "like";
         * each of these flags is false when absent.
         */
        public boolean isLike;
        public boolean isFollowed;
        public boolean isShowFollow;
        public boolean isShowTitle;
        public boolean isAd;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }


        public void setLinkUrl(String linkUrl) {

            this.linkUrl = linkUrl;

        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTagUrl() {
            return tagUrl;
        }


        public void setTagUrl(String tagUrl) {

            this.tagUrl = tagUrl;

        }

        public String getToggleTitle() {
            return toggleTitle;
        }

        public void setToggleTitle(String toggleTitle) {
            this.toggleTitle = toggleTitle;
        }

        public String getTemplateStyle() {
            return templateStyle;
        }

        public void setTemplateStyle(String templateStyle) {
            this.templateStyle = templateStyle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDisplayItemCount() {
            return displayItemCount;
        }

        public void setDisplayItemCount(int displayItemCount) {
            this.displayItemCount = displayItemCount;
        }

        public int getLinkItemCount() {
            return linkItemCount;
        }


        public void setLinkItemCount(int linkItemCount) {

            this.linkItemCount = linkItemCount;

        }

        public int getStartCount() {
            return startCount;
        }

        public void setStartCount(int startCount) {
            this.startCount = startCount;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }


        public void setNeedLogin(boolean needLogin) {

            this.needLogin = needLogin;

        }

        public boolean isLinkToNewPage() {
            return linkToNewPage;
        }

        public void setLinkToNewPage(boolean linkToNewPage) {
            this.linkToNewPage = linkToNewPage;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isCharge() {
            return charge;
        }

        public void setCharge(boolean charge) {
            this.charge = charge;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public int getGameBeanSum() {
            return gameBeanSum;
        }

        public void setGameBeanSum(int gameBeanSum) {
            this.gameBeanSum = gameBeanSum;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public List<ResourceItemBean> getList() {
            return list;
        }

        /**
         * Replaces the nested list reference; the list passed in is held, not copied.
         */
        public void setList(List<ResourceItemBean> list) {
            this.list = list;
        }

        public CardContent getCardContent() {
            return cardContent;
        }
    }

    public static class CardContent implements Serializable {
        private String newsId;
        private String title;
        private String icon;
        private String author;
        /**
         * A long whose unit is not fixed here; a missing value leaves 0.
         */
        private long releaseTime;
        private String source;

        public String getNewsId() {
            return newsId;
        }


        public void setNewsId(String newsId) {

            this.newsId = newsId;

        }

        /**
         * title has no setter, unlike most CardContent fields, so only building from data fills
         * it.
         */
        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    /**
     * Adds nothing, so it carries exactly CardContent's fields; Gson includes inherited fields, so
     * its JSON has the same keys.
     */
    public static class NewsContent extends CardContent {
    }

    /**
     * 动态：momentType 1、3 为图片，2、4 为视频。
     */
    public static class RecommendContent implements Serializable {
        public String id;
        /**
         * A missing value leaves 0, which is none of the kinds listed above.
         */
        public int momentType;
        public String text;
        /**
         * Pictures and videos are separate lists, and either may be null.
         */
        public List<String> pictures;
        public List<CardVideo> videos;
    }

    public static class CardVideo implements Serializable {
        public String url;
        public String cover;
    }

    public static class VideoContent implements Serializable {
        public String id;
        public String url;
        public String cover;
        public String title;
    }

    public static class UserAuthorRelation implements Serializable {
        public AuthorInfo authorInfo;
    }

    public static class AuthorInfo implements Serializable {
        /**
         * A numeric id, unlike the string ids of the content classes.
         */
        public long id;
        public String name;
        public String icon;
    }

    /**
     * 互动项（点赞、转发）及用户对各项的状态。
     */
    public static class Interact implements Serializable {
        /**
         * Two independent lists; nothing in this class ties an entry of one to an entry of the
         * other.
         */
        public List<InteractInfo> interactInfos;
        public List<UserInteractStatus> userAndInteractStatus;
    }

    public static class InteractInfo implements Serializable {
        public int id;
        public String icon;
        /**
         * 计数。
         */
        public int account;
    }

    public static class UserInteractStatus implements Serializable {
        public int interactId;
        public int status;
    }

    /**
     * 打开推荐详情页时随链接带过去的数据。
     */
    public static class DisplayBean implements Serializable {
        /**
         * structure is a full ResourceItemBean that has its own author, interact, content and flag
         * fields, so when those are set in both places the JSON holds them twice.
         */
        public ResourceItemBean structure;
        public UserAuthorRelation author;
        public Interact interact;
        public RecommendContent recommendContent;
        public VideoContent videoContent;
        public boolean isLike;
        public boolean isFollowed;
        public boolean isShowFollow;

        /**
         * Builds a new default Gson on each call. That Gson omits null object fields but always
         * writes the primitive flags. For example, with only isLike set to true, the result is an
         * object with isLike true, isFollowed false, isShowFollow false and no other keys.
         */
        public String objectToJsonString() {
            return new Gson().toJson(this);
        }
    }
}
