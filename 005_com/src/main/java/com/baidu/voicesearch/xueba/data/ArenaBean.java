/*
 * Serializable arena record filled from JSON: a score, a class code with its display text, and
 * counts of right and wrong answers. All of it is exposed through plain getters and setters with
 * no checks.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class ArenaBean implements Serializable {

    private int score;

    /**
     * class is a Java keyword, so the field is named clazz and the annotation binds it to the JSON
     * key "class".
     */
    @SerializedName("class")
    private String clazz;

    @SerializedName("class_text")
    private String clazzText;

    /**
     * The right and wrong counts arrive separately, and nothing here keeps them consistent with
     * score.
     */
    @SerializedName("question_right")
    private int questionRight;

    @SerializedName("question_wrong")
    private int questionWrong;

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final String getClazz() {
        return clazz;
    }

    public final void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public final String getClazzText() {
        return clazzText;
    }

    public final void setClazzText(String clazzText) {
        this.clazzText = clazzText;
    }

    public final int getQuestionRight() {
        return questionRight;
    }

    public final void setQuestionRight(int questionRight) {
        this.questionRight = questionRight;
    }

    public final int getQuestionWrong() {
        return questionWrong;
    }

    public final void setQuestionWrong(int questionWrong) {
        this.questionWrong = questionWrong;
    }
}
