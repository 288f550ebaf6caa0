/*
 * Plain Gson data holder for one study-list subject: hot, new and task flags, a subject name, an
 * integer id and a link, each exposed through a getter and setter.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 学习列表实体类
 */
public class XueBaStudyBean implements Serializable {
    private boolean hot;
    /**
     * "new" is a Java keyword, so that JSON key is mapped onto newX; the other fields rely on
     * Gson's default of matching the field name.
     */
    @SerializedName("new")
    private boolean newX;
    private String subjectName;
    private boolean task;
    private int subjectId;
    private String link;

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isNewX() {
        return newX;
    }

    public void setNewX(boolean newX) {
        this.newX = newX;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isTask() {
        return task;
    }

    public void setTask(boolean task) {
        this.task = task;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
