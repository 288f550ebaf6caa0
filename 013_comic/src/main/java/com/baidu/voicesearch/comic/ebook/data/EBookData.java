package com.baidu.voicesearch.comic.ebook.data;

import java.io.Serializable;

/**
 * One novel of the listNovels directive. It travels to EBookReadFragment in the arguments, so it
 * is Serializable. progress is local: the read share shown on the cover.
 */
public class EBookData implements Serializable {

    private int parent; // 书籍id
    private String name;
    private String coverUrl;
    private int total; // 总章数
    private String readUrl;
    private String templateUrl; // 带章节号%d的阅读链接
    private String chapterUrl;
    private String progress;

    public int getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTotal() {
        return total;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
