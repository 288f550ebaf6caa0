/*
 * Holds the data of one comic list row. Only type, favorite and favoriteTime have setters, so
 * every other field keeps what parsing put in it. A field whose key is missing from the JSON stays
 * at the Java default: 0, null or false.
 */
package com.baidu.voicesearch.comic.main;

import com.baidu.voicesearch.comic.ComicSuffix;

/**
 * One row of the comic list: a cover from the listComics directive, or a support/empty row made
 * by ComicMainFragment (only its type set). Gson binds the JSON keys equal to the field names.
 */
public class ComicCoverBean {

    /**
     * Set for support and empty rows, which is why it has a setter; those rows return 0 or null
     * from every other getter.
     */
    private int type;
    private int parent; // 漫画id
    private int id;
    private String name;
    private String description;
    private String author;
    private int current; // 更新到的话数
    private int total;
    private String coverUrl;
    private String readUrl;
    private String chapterUrl;
    private String detailUrl;
    /**
     * favorite and favoriteTime are the only payload fields code can change after parsing, so a
     * row's favorite state can be updated in place without parsing it again.
     */
    private boolean favorite;
    private long favoriteTime;
    private int labelType;
    private int pursueNum;
    /**
     * Nested object; it is null when the JSON has no suffix key, so callers must check before
     * using it.
     */
    private ComicSuffix suffix;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParent() {
        return parent;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getPursueNum() {
        return pursueNum;
    }

    public ComicSuffix getSuffix() {
        return suffix;
    }
}
