/*
 * Holds one answer card: its type, title, content, image, link, item list and image list, plus the
 * token inherited from TokenPayload. No code in this class ties any field to a particular type.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;
import java.util.List;

/**
 * An answer card (RenderCard): text, standard (text and image), list or image list.
 */
public class RenderCardPayload extends TokenPayload implements Serializable {

    /**
     * The four card kinds; type is null when the directive does not set it.
     */
    public enum Type {
        TextCard,
        StandardCard,
        ListCard,
        ImageListCard
    }

    public Type type;
    public String title;
    public String content;
    public ImageStructure image;
    public LinkStructure link;
    public List<ListItem> list;
    public List<ImageStructure> imageList;

    public static class ImageStructure implements Serializable {
        public String src;
    }

    public static class LinkStructure implements Serializable {
        public String url;
        public String anchorText;
    }

    /**
     * One row of a list card, with its own title, content, image and link.
     */
    public static class ListItem implements Serializable {
        public String title;
        public String content;
        public ImageStructure image;
        public String url;
    }
}
