/*
 * Serializable question record with a plain getter and setter per field; it neither splits
 * candidates nor checks the answer against them.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * One question of a lesson, an adventure or a race; candidates holds the choices joined by "|".
 */
public class QuestionBean implements Serializable {

    private int id;
    private int type;
    /**
     * The display text and the spoken text are kept apart, and either may be null when unset.
     */
    private String question;
    private String question_speech;
    private String answer;
    /**
     * Stays one string; a caller splitting it with String.split must escape "|", since a bare "|"
     * is an empty regex alternation that splits between every character.
     */
    private String candidates;
    private String source;
    private String tag;
    /**
     * An int that reads 0 when unset; no unit is fixed here.
     */
    private int timeout;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_speech() {
        return question_speech;
    }

    public void setQuestion_speech(String question_speech) {
        this.question_speech = question_speech;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCandidates() {
        return candidates;
    }

    public void setCandidates(String candidates) {
        this.candidates = candidates;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
