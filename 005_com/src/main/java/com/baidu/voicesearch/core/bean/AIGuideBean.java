/*
 * Serializable holder pairing an int type with a query string, both set by its constructor.
 */
package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

public class AIGuideBean implements Serializable {

    public int type;
    public String query;

    public AIGuideBean(int type, String query) {
        this.type = type;
        this.query = query;
    }

}
