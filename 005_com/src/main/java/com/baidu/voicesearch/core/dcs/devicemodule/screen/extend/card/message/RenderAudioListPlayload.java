/*
 * Holds one page of audio items for a list card, with a title and the link of the next page. It
 * extends TokenPayload, so the list also carries the token of what it shows. Each item keeps its
 * own id, texts, link, position number, image and a playing flag.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;
import java.util.List;

/**
 * A list of audio items (RenderAudioList), with the link of its next page.
 */
public class RenderAudioListPlayload extends TokenPayload implements Serializable {
    public String title;
    public List<AudioItemsBean> audioItems;
    /**
     * Link of the next page; this class only stores it and fetches nothing.
     */
    public String nextPageUrl;

    public String getTitle() {
        return title;
    }

    public List<AudioItemsBean> getAudioItems() {
        return audioItems;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * One entry of the list. Only isPlaying has a setter, so the list can mark the item now
     * playing; the other fields are exposed through getters, though they are public as well.
     */
    public static class AudioItemsBean implements Serializable {
        public String audioItemId;
        public String title;
        public String titleSubtext1;
        public String titleSubtext2;
        public String url;
        /**
         * Position number of the item; an int, so it reads 0 when the directive leaves it out.
         */
        public int numeration;
        public ImageBean image;
        public boolean isPlaying;

        public String getAudioItemId() {
            return audioItemId;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public String getUrl() {
            return url;
        }

        public int getNumeration() {
            return numeration;
        }

        public ImageBean getImage() {
            return image;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }
    }

    /**
     * Image of a list item; a different type from the ImageBean classes nested in
     * RenderPlayerInfoPayload, though all of them hold only src.
     */
    public static class ImageBean implements Serializable {
        public String src;

        public String getSrc() {
            return src;
        }
    }
}
