/*
 * Holds a reply with the same progress keys as XueBaAnswerBean (count, current_question,
 * total_question, round, next_question, player) but no result code, pet or fight result. Gson
 * fills it from JSON, and the getters only return what was parsed.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class XueBaLearnBean implements Serializable {

    private PlayerBean player;

    /**
     * Missing int keys leave 0, so a reply that sends no progress reads as round 0, question 0 of
     * 0.
     */
    private int count;
    @SerializedName("current_question")
    private int currentQuestion;

    private int round;
    /**
     * Null when "next_question" is absent, so a caller must check for null before reading the
     * question.
     */
    @SerializedName("next_question")
    private QuestionBean nextQuestion;
    @SerializedName("total_question")
    private int totalQuestion;

    public final int getRound() {
        return round;
    }

    public final void setRound(int round) {
        this.round = round;
    }

    public final int getTotalQuestion() {
        return totalQuestion;
    }

    public final void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public final PlayerBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCurrentQuestion() {
        return currentQuestion;
    }

    public final void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public final QuestionBean getNextQuestion() {
        return nextQuestion;
    }

    public final void setNextQuestion(QuestionBean nextQuestion) {
        this.nextQuestion = nextQuestion;
    }
}
