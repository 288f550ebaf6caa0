package com.baidu.voicesearch.comic.ebook.data;

/**
 * One chapter of a novel, from the listChapters directive. select is local: the chapter being
 * read.
 */
public class EBookChapterData {

    private String name;
    private int chapter;
    private String readUrl;
    private int labelType;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
