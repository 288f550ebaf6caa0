/*
 * Holds one subject entry (name, id, link) matched by field name. XueBaUserBean keeps a list of
 * these under its "preview" key.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class XueBaSubjectBean implements Serializable {

    private String subjectName;

    /**
     * Left at 0 when "subjectId" is absent, because the key is matched by the exact field name.
     */
    private int subjectId;

    private String link;

    public final String getSubjectName() {
        return subjectName;
    }

    public final void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public final int getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String linkX) {
        this.link = linkX;
    }
}
