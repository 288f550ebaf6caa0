/*
 * Holds one grade entry (id, name, link), keyed by the field names, with a toString for logs.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class XueBaGradeBean implements Serializable {

    private String gradeName;
    private String link;
    /**
     * The JSON key is "gradeID" with a capital ID, unlike "grade_id" in
     * XueBaUserBean.LastPreviewBean.
     */
    private int gradeID;

    public final int getGradeID() {
        return gradeID;
    }

    public final void setGradeID(int gradeID) {
        this.gradeID = gradeID;
    }

    public final String getGradeName() {
        return gradeName;
    }

    public final void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    /**
     * Prints every field and quotes the strings even when they are null. For example, id 3, name
     * "G3" and no link give XueBaGradeBean{gradeID=3, gradeName='G3', link='null'}.
     */
    @Override
    public String toString() {
        return "XueBaGradeBean{" +
                "gradeID=" + gradeID +
                ", gradeName='" + gradeName + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
