/*
 * Serializable snapshot of a battle's progress read from JSON: whether it is finished, the battle
 * id, the next question, the initial state of both sides and a list of actions. The initial state
 * and every action pair a player side with an opponent side, and each side holds only a pet. Any
 * part missing from the payload stays null.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class FightProgressBean implements Serializable {

    /**
     * The JSON key is "finished"; the field carries the is prefix, so the getter reads
     * isFinished().
     */
    @SerializedName("finished")
    private boolean isFinished;

    @SerializedName("battle_id")
    private String battleId;

    @SerializedName("next_question")
    private QuestionBean nextQuestion;

    private InitialBean initial;

    /**
     * Plain key "actions". It is null rather than an empty list when the key is absent, so check
     * before iterating.
     */
    private List<ActionsBean> actions;

    public final boolean isFinished() {
        return isFinished;
    }

    public final void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public final String getBattleId() {
        return battleId;
    }

    public final void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    public final QuestionBean getNextQuestion() {
        return nextQuestion;
    }

    public final void setNextQuestion(QuestionBean nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public final InitialBean getInitial() {
        return initial;
    }

    public final void setInitial(InitialBean initial) {
        this.initial = initial;
    }

    public final List<ActionsBean> getActions() {
        return actions;
    }

    public final void setActions(List<ActionsBean> actions) {
        this.actions = actions;
    }

    @Metadata
    public static final class InitialBean {

        private PlayerBean player;

        private PlayerBean opponent;

        public final PlayerBean getPlayer() {
            return player;
        }

        public final void setPlayer(PlayerBean player) {
            this.player = player;
        }

        public final PlayerBean getOpponent() {
            return opponent;
        }

        public final void setOpponent(PlayerBean opponent) {
            this.opponent = opponent;
        }
    }

    /**
     * This nested PlayerBean shadows the package-level PlayerBean inside this file. Every
     * PlayerBean reference here, including those in InitialBean and ActionsBean, means this
     * one-field class that holds only a pet. Code elsewhere must write
     * FightProgressBean.PlayerBean to reach it.
     */
    @Metadata
    public static final class PlayerBean {

        private PetBean pet;

        public final PetBean getPet() {
            return pet;
        }

        public final void setPet(PetBean pet) {
            this.pet = pet;
        }
    }

    /**
     * One action entry carrying both sides, an int type and an int version, none of which is
     * interpreted here.
     */
    @Metadata
    public static final class ActionsBean {

        private PlayerBean opponent;

        private PlayerBean player;

        private int type;

        private int version;

        public final PlayerBean getOpponent() {
            return opponent;
        }

        public final void setOpponent(PlayerBean opponent) {
            this.opponent = opponent;
        }

        public final PlayerBean getPlayer() {
            return player;
        }

        public final void setPlayer(PlayerBean player) {
            this.player = player;
        }

        public final int getType() {
            return type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final int getVersion() {
            return version;
        }

        public final void setVersion(int version) {
            this.version = version;
        }
    }
}
