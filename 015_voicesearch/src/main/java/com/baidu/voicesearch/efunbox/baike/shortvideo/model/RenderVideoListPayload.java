/*
 * Holds one page of an album's video list, with its title, token, counts and the URLs of the
 * neighbouring pages. getVideoItems hands out the stored list itself, so callers that add to it
 * change this payload. Each VideoItem also carries a client-side selected flag for the list UI.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the RenderVideoList directive: one page of an album's videos and the links to the
 * pages around it; behavior says whether it replaces, appends to or prepends to the list shown.
 */
public class RenderVideoListPayload implements Serializable {
    private String title;
    private String token;
    /**
     * No setter, so it is only what the object was filled with; null when the key was missing.
     */
    private String behavior;
    private int size;
    private int totalSize;
    private String nextPageUrl;
    private String previousPageUrl;
    private List<VideoItem> videoItems;

    public List<VideoItem> getVideoItems() {
        // Never returns null: when the JSON lacked videoItems, an empty list is created once and
        // stored, so later calls and additions share that same list.
        if (videoItems == null) {
            videoItems = new ArrayList<>();
        }
        return videoItems;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBehavior() {
        return behavior;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public String getPreviousPageUrl() {
        return previousPageUrl;
    }

    public void setPreviousPageUrl(String previousPageUrl) {
        this.previousPageUrl = previousPageUrl;
    }

    /**
     * One video entry; image may hold a size template for the thumbnail, filled through
     * ImagePayload.getRequestUrl.
     */
    public static class VideoItem implements Serializable {
        public String videoItemId;
        public String title;
        public String url;
        public String videoUrl;
        public String resourceType;
        public String imageIconUrl;
        public ImagePayload image;
        /**
         * transient, so both Java serialization and Gson's default settings skip it; an item that
         * is parsed or restored always starts unselected.
         */
        private transient boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
