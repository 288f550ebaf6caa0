/*
 * Stores one pickable help text and whether it is picked; plain getters and setters with no
 * checks, so either value may be set freely.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A help message text the user can pick.
 */
public class HelpTemplateBean implements Serializable {
    private String content;
    /**
     * Starts false, and no code here keeps only one template selected at a time.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
