/*
 * Holds one chapter's reading data: ids, the chapter name, the next chapter's link, the ordered
 * reader items, a suffix object, and flags for charging, favorite, like, text, speech and
 * purchase. The outer fields are read-only and come from deserialization. ChapterImage has
 * setters, so items can also be built or changed in code, including their favorite and like flags.
 */
package com.baidu.voicesearch.comic.detail;

import com.baidu.voicesearch.comic.ComicSuffix;

import java.util.List;

/**
 * One chapter of a comic, from the data object of the readComic directive.
 */
public class ComicDetailBean {

    private int parent; // 漫画id
    private int id; // 章节id
    private int chapter;
    private String name;
    private String nextUrl;
    /**
     * Reader items in order; null when the data has no image list, so callers must check before
     * iterating.
     */
    private List<ChapterImage> imageList;
    private ComicSuffix suffix;
    private boolean charged;
    private boolean favorite;
    private boolean like;
    private boolean showText;
    private boolean tts;
    private boolean needBuy;
    /**
     * Remaining chapter count as given by the data; 0 when absent.
     */
    private int leftChapters;

    public int getParent() {
        return parent;
    }

    public int getId() {
        return id;
    }

    public int getChapter() {
        return chapter;
    }

    public String getName() {
        return name;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<ChapterImage> getImageList() {
        return imageList;
    }

    public ComicSuffix getSuffix() {
        return suffix;
    }

    public boolean isCharged() {
        return charged;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isShowText() {
        return showText;
    }

    public boolean isTts() {
        return tts;
    }

    public boolean isNeedBuy() {
        return needBuy;
    }

    public int getLeftChapters() {
        return leftChapters;
    }

    /**
     * One item of the reader: a page image (type 20727) or the chapter's closing item made by
     * ComicDetailFragment (20729).
     */
    public static class ChapterImage {
        /**
         * Type code of the item; setType lets code build or relabel an item.
         */
        private int type;
        private int chapter;
        private int chapterId;
        private int comicId;
        private int seq;
        private String title;
        private String summary;
        private int status;
        private String url;
        private String words; // 字幕
        private String ttsUrl;
        /**
         * Per-item favorite and like flags, separate from the chapter-level flags above; setters
         * let one item's state be updated in place.
         */
        private boolean favorite;
        private boolean like;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getChapter() {
            return chapter;
        }

        public void setChapter(int chapter) {
            this.chapter = chapter;
        }

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public int getComicId() {
            return comicId;
        }

        public void setComicId(int comicId) {
            this.comicId = comicId;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public String getWords() {
            return words;
        }

        public String getTtsUrl() {
            return ttsUrl;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
