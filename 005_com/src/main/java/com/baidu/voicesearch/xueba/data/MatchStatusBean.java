/*
 * Serializable matchmaking status read from JSON: an int status, a text, a room id, a prepare
 * countdown, a check interval, and wrapped data for the player and the opponent. Each wrapper
 * groups a player record, an arena record, a pet and an attire choice, so one response carries
 * both sides' full setup.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class MatchStatusBean implements Serializable {

    /**
     * Either wrapper is null when the payload omits that side, so guard before reading nested
     * fields.
     */
    private PlayerWrapperBean opponent;

    /**
     * Bound to "prepare_countdown". Like check_interval below, it is stored as given with no range
     * check.
     */
    @SerializedName("prepare_countdown")
    private int prepareCountdown;

    private PlayerWrapperBean player;

    private int status;

    @SerializedName("check_interval")
    private int checkInterval;

    /**
     * The room id arrives as a string under "room_id" and is not parsed as a number.
     */
    @SerializedName("room_id")
    private String roomId;

    private String text;

    public final PlayerWrapperBean getOpponent() {
        return opponent;
    }

    public final void setOpponent(PlayerWrapperBean opponent) {
        this.opponent = opponent;
    }

    public final int getPrepareCountdown() {
        return prepareCountdown;
    }

    public final void setPrepareCountdown(int prepareCountdown) {
        this.prepareCountdown = prepareCountdown;
    }

    public final PlayerWrapperBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerWrapperBean player) {
        this.player = player;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getCheckInterval() {
        return checkInterval;
    }

    public final void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    public final String getRoomId() {
        return roomId;
    }

    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Unlike the wrapper of the same name in RaceFightResultBean, this one holds pet and attire
     * instead of gained items. The two are distinct types, so code using both must qualify the
     * name.
     */
    @Metadata
    public static final class PlayerWrapperBean implements Serializable {

        /**
         * PlayerBean here is the package-level class, since this file declares no nested class of
         * that name.
         */
        private PlayerBean player;

        private ArenaBean arena;

        private PetBean pet;

        private AttireBean attire;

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

        public final PetBean getPet() {
            return pet;
        }

        public final void setPet(PetBean pet) {
            this.pet = pet;
        }

        public final AttireBean getAttire() {
            return attire;
        }

        public final void setAttire(AttireBean attire) {
            this.attire = attire;
        }

        @Metadata
        public static final class AttireBean implements Serializable {

            private int suit;

            private int skin;

            public final int getSuit() {
                return suit;
            }

            public final void setSuit(int suit) {
                this.suit = suit;
            }

            public final int getSkin() {
                return skin;
            }

            public final void setSkin(int skin) {
                this.skin = skin;
            }
        }
    }
}
