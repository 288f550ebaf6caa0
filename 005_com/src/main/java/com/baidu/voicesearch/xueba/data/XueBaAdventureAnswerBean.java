/*
 * Serializable response bean read from JSON. It holds an int result, a title, the player record,
 * the player's pet and the opposing pet, a count, the round, the current monster, the next
 * question and a fight result block. The fight result adds text, gained items and a list of pets.
 * Missing keys leave ints at 0 and objects at null.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class XueBaAdventureAnswerBean implements Serializable {

    private int result;

    /**
     * The opponent here is a PetBean, not a player wrapper as in the battle beans, so only pet
     * data exists for that side.
     */
    private PetBean opponent;

    private String title;

    private PlayerBean player;

    private int count;

    private PetBean pet;

    /**
     * Bound to "fight_result"; it resolves to the nested FightResultBean below, not
     * RaceFightResultBean.FightResultBean.
     */
    @SerializedName("fight_result")
    private FightResultBean fightResult;

    private int round;

    @SerializedName("next_question")
    private QuestionBean nextQuestion;

    /**
     * Bound to "current_monster". It is an int kept as received, alongside round and count, with
     * no link between them enforced here.
     */
    @SerializedName("current_monster")
    private int currentMonster;

    public final int getResult() {
        return result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final PetBean getOpponent() {
        return opponent;
    }

    public final void setOpponent(PetBean opponent) {
        this.opponent = opponent;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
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

    public final QuestionBean getNextQuestion() {
        return nextQuestion;
    }

    public final void setNextQuestion(QuestionBean nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public final int getCurrentMonster() {
        return currentMonster;
    }

    public final void setCurrentMonster(int currentMonster) {
        this.currentMonster = currentMonster;
    }

    /**
     * Fight outcome with result and text, plus gained items under "gain_items" and a list of pets.
     * pets is null, not empty, when the key is absent.
     */
    @Metadata
    public static final class FightResultBean {

        private int result;

        private String text;

        @SerializedName("gain_items")
        private GainItemsBean gainItems;

        private List<PetBean> pets;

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

        public final List<PetBean> getPets() {
            return pets;
        }

        public final void setPets(List<PetBean> pets) {
            this.pets = pets;
        }

        public final GainItemsBean getGainItems() {
            return gainItems;
        }

        public final void setGainItems(GainItemsBean gainItems) {
            this.gainItems = gainItems;
        }
    }
}
