/*
 * Data holder for one chapter entry. Only name and select have setters, so the other fields come
 * from deserialization.
 */
package com.baidu.voicesearch.comic.chapter;

/**
 * One chapter of the listChapters directive. select is local: it marks the chapter being read.
 */
public class ComicChapterBean {

    private int id;
    private int parent; // 漫画id
    private String name;
    private int chapter;
    private String readUrl;
    private int labelType;
    private int likeNum;
    private boolean select;

    public int getId() {
        return id;
    }

    public int getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChapter() {
        return chapter;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Holds only this chapter's flag; a caller that marks a new chapter must clear the old one
     * itself.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
