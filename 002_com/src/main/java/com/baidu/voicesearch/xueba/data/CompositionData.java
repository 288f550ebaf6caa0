package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * One entry of the composition lists: a title, a literary work or a category.
 */
public class CompositionData implements Serializable {

    private int type;
    private String name;
    private String iconUrl;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
