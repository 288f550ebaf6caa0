/*
 * Holds an album list card: page-level strings such as the title, token and previous or next page
 * links, plus a list of AlbumItemsBean entries, each with an optional AlbumImage. Apart from
 * getters and setters, the only logic is AlbumItemsBean.getUrl. It cuts an album play link down to
 * a fixed prefix plus the album id, and stores the result back into the field. All three classes
 * are Serializable, so the list and its nested beans can be passed as one serialized object.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.utils.Console;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * {"header":{"namespace":"ai.dueros.device_interface.screen_extended_card","name":"RenderAlbumList"
 * "messageId":"4519949a4ce599c64b76e7fd7af3cibe"},"payload":{"token":"1409257129893076992_
 * 6797430581689916939","title":"儿童故事推荐","audioItemType":"AUDIO_STORY_CHIPS",
 * "albumListType":"AUDIO_STORY","albums":[{"url":"dueros://audio_unicast/albumplay?albumid=465
 * &title=叽里呱啦""5月份双十一","title":"叽里呱啦语数合集","favoriteUrl":"dueros://audio_unicast/
 * albumlist?favorite&subscribe&albumid=465","unfavoriteUrl":"dueros://audio_unicast/albumlist?unfavorite"
 * "&subscribe&albumid=465","isFavorited":false,"isResourceAvailable":true,"titleSubtext1":"小猫钓鱼等课程助力双十一"},
 * {"url":""}]}}
 */

public class RenderAlbumListPayload extends Payload implements Serializable {

    /**
     * token : 1409257129893076992_1
     * title : 兒童故事推薦
     * audioItemType : AUDIO_STORY_CHIPS
     * albumListType : AUDIO_STORY
     * albums : [{"url":""},{"url":"dueros://audio_unicast/albumplay?albumid=466&title=叽里呱啦双11合集",
     * "title":"叽里呱啦语文合集","favoriteUrl":"dueros://audio_unicast/albumlist?favorite&subscribe&albumid
     * =466","unfavoriteUrl":"dueros://audio_unicast/albumlist?unfavorite&subscribe&albumid=466",
     * "isFavorited":false,"isResourceAvailable":true,"titleSubtext1":"注音阅读课程助力双十一"}]
     * previousPageUrl : previous_url
     * nextPageUrl : next_url
     */

    private String token;
    private String title;
    private String audioItemType;
    private String albumListType;
    private String previousPageUrl;
    private String nextPageUrl;
    /**
     * Each entry is an AlbumItemsBean; the field stays null until setAlbums is called, and
     * getAlbums hands back this same list object rather than a copy.
     */
    private List<AlbumItemsBean> albums;

    public String getAlbumListType() {
        return albumListType;
    }

    public void setAlbumListType(String albumListType) {
        this.albumListType = albumListType;
    }

    public String getAudioItemType() {
        return audioItemType;
    }

    public void setAudioItemType(String audioItemType) {
        this.audioItemType = audioItemType;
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

    public List<AlbumItemsBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumItemsBean> albums) {
        this.albums = albums;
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
     * One album in the list; its url field is rewritten by the first getUrl call, so the value
     * given to setUrl and the value read later can differ.
     */
    public static class AlbumItemsBean implements Serializable {
        /**
         * url : dueros://audio_unicast/albumplay?albumid=465&title=叽里呱啦""5月份双十一"
         * title : 叽里呱啦语数合集", "封面"
         * favoriteUrl :
         * unfavoriteUrl :
         * isFavorited : false
         * isResourceAvailable :
         * titleSubtext1 : title1
         * titleSubtext2 : title2
         * deleteUrl:
         * image : image
         */

        private static final String AUDIO_STORY_CAST_URL = "dueros://audio_unicast/albumplay?";

        private String url;
        /**
         * Starts with a fixed default title that stays until setTitle replaces it; calling
         * setTitle(null) leaves it null.
         */
        private String title = "佚名";
        private String favoriteUrl;
        private String unfavoriteUrl;
        /**
         * Both flags stay false unless their setters are called.
         */
        private boolean isFavorited;
        private boolean isResourceAvailable;
        private String titleSubtext1;
        private String titleSubtext2;
        private String deleteUrl;

        private AlbumImage image;
        /**
         * Not among the payload keys listed above; it stays 0 until setNumeration assigns it.
         */
        private int numeration;

        public String getUrl() {
            if (TextUtils.isEmpty(url)) {
                return "";
            }

            String albumTag = "albumid=";
            if (url.contains(albumTag)) {
                try {
                    // Drops everything before the parameter, leaving for example
                    // albumid=465&title=x; indexOf cannot return -1 here because contains was
                    // checked first.
                    url = url.substring(url.indexOf(albumTag));
                    // Keeps only the text before the first &, so every later parameter is lost,
                    // then renames the key and puts the fixed play prefix in front.
                    url = AUDIO_STORY_CAST_URL + url.split("&")[0].replace(albumTag, "album_id=");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Logs the URL on every non-empty call, including calls where nothing was rewritten.
            Console.log.i("albumUrl", "getUrl: " + url);
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public void setTitleSubtext1(String titleSubtext1) {
            this.titleSubtext1 = titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public void setTitleSubtext2(String titleSubtext2) {
            this.titleSubtext2 = titleSubtext2;
        }

        public String getDeleteUrl() {
            return deleteUrl;
        }

        public void setDeleteUrl(String delete_url) {
            this.deleteUrl = delete_url;
        }

        public String getFavoriteUrl() {
            return favoriteUrl;
        }

        public void setFavoriteUrl(String favoriteUrl) {
            this.favoriteUrl = favoriteUrl;
        }

        public AlbumImage getImage() {
            return image;
        }

        public void setImage(AlbumImage image) {
            this.image = image;
        }

        public String getUnfavoriteUrl() {
            return unfavoriteUrl;
        }

        public void setUnfavoriteUrl(String unfavoriteUrl) {
            this.unfavoriteUrl = unfavoriteUrl;
        }

        public boolean isFavorited() {
            return isFavorited;
        }

        public void setFavorited(boolean favorited) {
            isFavorited = favorited;
        }

        public boolean isResourceAvailable() {
            return isResourceAvailable;
        }

        public void setResourceAvailable(boolean resourceAvailable) {
            isResourceAvailable = resourceAvailable;
        }

        public int getNumeration() {
            return numeration;
        }

        public void setNumeration(int numeration) {
            this.numeration = numeration;
        }

        /**
         * Cover image of one album; only its src string is kept.
         */
        public static class AlbumImage implements Serializable {

            /**
             * src : .....
             */

            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }

}
