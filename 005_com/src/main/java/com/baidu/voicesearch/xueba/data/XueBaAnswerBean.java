/*
 * Holds one answer reply that Gson fills from JSON: a result code, question and round progress,
 * the player and pet, the fight outcome and the next question. Keys without @SerializedName must
 * match the field names exactly, and the rest map snake_case keys. Nothing is computed here.
 * Callers read the getters after parsing, and each setter just overwrites one field.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class XueBaAnswerBean implements Serializable {

    /**
     * Int fields stay 0 when their key is missing or null in the JSON, so a result of 0 cannot be
     * told apart from an absent one.
     */
    private int result;

    private int count;
    /**
     * This is read from "current_question" apart from "total_question", and nothing here relates
     * the two. For example, 3 of 10 and 12 of 10 are both kept exactly as sent.
     */
    @SerializedName("current_question")
    private int currentQuestion;

    private PetBean pet;
    @SerializedName("fight_result")
    private FightResultBean fightResult;

    private int round;
    @SerializedName("total_question")
    private int totalQuestion;
    @SerializedName("next_question")
    private QuestionBean nextQuestion;
    private PlayerBean player;

    public final int getResult() {
        return result;
    }

    public final void setResult(int result) {
        this.result = result;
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

    public final PetBean getPet() {
        return pet;
    }

    public final void setPet(PetBean pet) {
        this.pet = pet;
    }

    public final FightResultBean getFightResult() {
        return fightResult;
    }

    public final void setFightResult(FightResultBean fightResult) {
        this.fightResult = fightResult;
    }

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

    public final QuestionBean getNextQuestion() {
        return nextQuestion;
    }

    public final void setNextQuestion(QuestionBean nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    /**
     * The nested fight outcome comes from the "fight_result" object. It has its own result code
     * and text, a finished flag held as an int rather than a boolean, and gained items of the same
     * GainItemsBean type as XueBaEnchantListBean.items.
     */
    @Metadata
    public static final class FightResultBean {

        private int result;

        private String text;

        private int finished;
        @SerializedName("gain_items")
        private GainItemsBean gainItems;

        public final int getResult() {
            return result;
        }

        public final void setResult(int result) {
            this.result = result;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final int getFinished() {
            return finished;
        }

        public final void setFinished(int finished) {
            this.finished = finished;
        }

        public final GainItemsBean getGainItems() {
            return gainItems;
        }

        public final void setGainItems(GainItemsBean gainItems) {
            this.gainItems = gainItems;
        }
    }
}
