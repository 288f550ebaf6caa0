package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;

/**
 * One row of the word detail list: a title, its text, the row type (1 definition, 2 word groups,
 * synonyms or antonyms, 3 sentences, 4 stories with a video) and whether the row shows the VIP
 * prompt.
 */
public class DictionaryWordBaseDetailBean implements Serializable {

    private String title;
    private String content;
    private int type;
    private boolean needShowVip;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedShowVip() {
        return needShowVip;
    }

    public void setNeedShowVip(boolean needShowVip) {
        this.needShowVip = needShowVip;
    }
}
