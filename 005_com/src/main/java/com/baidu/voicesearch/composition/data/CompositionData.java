package com.baidu.voicesearch.composition.data;


/**
 * One entry of the composition home grid: type 100 is a header, 200 a literary style (icon from
 * iconUrl or resId), 300 a hot sort word.
 */
public class CompositionData {
    private int type;
    private String name;
    private String iconUrl;
    private int resId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
