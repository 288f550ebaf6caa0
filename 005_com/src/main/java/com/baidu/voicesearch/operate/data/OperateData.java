/*
 * Adds a title, content and a separate click string to the inherited click URL. setClick and
 * setClickUrl write different fields, so setting one leaves the other's getter unchanged.
 */
package com.baidu.voicesearch.operate.data;

public class OperateData extends BaseData {

    private String title;
    private String content;
    private String click;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getClick() {
        return click;
    }

    public void setClick(final String click) {
        this.click = click;
    }
}
