/*
 * Carries a composition's details as public string fields, with equality decided by id alone.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

public class CompositionDetailData implements Serializable {
    public String id;
    public String title;
    public String grade;
    public String genra;
    public String textCount;
    public String content;
    public String comment;

    public CompositionDetailData() {

    }

    /**
     * Compares only id, so two instances with the same id but different content count as equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CompositionDetailData) {
            return this.id.equals(((CompositionDetailData) obj).id);
        }
        return false;
    }
}
