/*
 * Base for the operate beans, holding one click URL that subclasses can reach directly through the
 * protected field.
 */
package com.baidu.voicesearch.operate.data;

import java.io.Serializable;

public class BaseData implements Serializable {

    protected String clickUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(final String click) {
        clickUrl = click;
    }
}
