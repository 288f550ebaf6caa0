/*
 * Read-only holder of the detail page's text fields and a label type. With no setters, its values
 * come only from reflection-based deserialization, and a missing key leaves its field null or 0.
 */
package com.baidu.voicesearch.comic.chapter;

/**
 * The comic's detail page, from the data object of the detail directive.
 */
public class ComicChapterDetailBean {

    private String name;
    private String status; // 连载文案
    private String updateNotice; // 更新文案
    private int labelType;
    private String privilege;
    private String description;
    private String author;
    private String source; // 转载平台

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateNotice() {
        return updateNotice;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }
}
