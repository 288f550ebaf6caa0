/*
 * Serializable race fight result read from JSON: a fight_result block with one int result, plus
 * one wrapper for the player and one for the opponent. Each wrapper holds a player record, an
 * arena record and the gained items, so both sides' standing and rewards arrive in one response.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class RaceFightResultBean implements Serializable {

    @SerializedName("fight_result")
    private FightResultBean fightResult;

    private PlayerWrapperBean opponent;

    private PlayerWrapperBean player;

    public final FightResultBean getFightResult() {
        return fightResult;
    }

    public final void setFightResult(FightResultBean fightResult) {
        this.fightResult = fightResult;
    }

    public final PlayerWrapperBean getOpponent() {
        return opponent;
    }

    public final void setOpponent(PlayerWrapperBean opponent) {
        this.opponent = opponent;
    }

    public final PlayerWrapperBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerWrapperBean player) {
        this.player = player;
    }

    /**
     * Distinct from XueBaAdventureAnswerBean.FightResultBean, which adds text, gained items and
     * pets; this one carries only the int result.
     */
    @Metadata
    public static final class FightResultBean implements Serializable {

        private int result;

        public final int getResult() {
            return result;
        }

        public final void setResult(int result) {
            this.result = result;
        }
    }

    @Metadata
    public static final class PlayerWrapperBean implements Serializable {

        /**
         * PlayerBean and ArenaBean here are the package-level classes.
         */
        private PlayerBean player;

        private ArenaBean arena;

        /**
         * Bound to "gain_items"; null when the key is absent.
         */
        @SerializedName("gain_items")
        private GainItemsBean gainItems;

        public final PlayerBean getPlayer() {
            return player;
        }

        public final void setPlayer(PlayerBean player) {
            this.player = player;
        }

        public final ArenaBean getArena() {
            return arena;
        }

        public final void setArena(ArenaBean arena) {
            this.arena = arena;
        }

        public final GainItemsBean getGainItems() {
            return gainItems;
        }

        public final void setGainItems(GainItemsBean gainItems) {
            this.gainItems = gainItems;
        }
    }
}
