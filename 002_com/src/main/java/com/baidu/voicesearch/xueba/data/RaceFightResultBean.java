/*
 * Holds one race-fight outcome as a tree of plain value objects: the fight verdict, the opponent's
 * side, the round number, the player's side and a battle id. Each class is a mutable field holder
 * with getters and setters and no logic. Each one implements Serializable, because Java
 * serialization of the root needs every object reachable from it to be Serializable too. The
 * @SerializedName annotations show that Gson binds the JSON; unannotated fields bind by their
 * exact snake_case names. The player and opponent sides use separate nested types with matching
 * fields, and both share GainItems.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Root of the reply tree. A missing object key leaves its field null and a missing int leaves 0,
 * so callers must null-check the nested beans before walking into them.
 */
public class RaceFightResultBean implements Serializable {
    private FightResultBean fight_result;
    private OpponentBean opponent;
    /**
     * Primitive int, so an absent key reads as 0 and can't be told apart from an explicit round 0.
     */
    private int round;
    /**
     * Typed PlayerBeanXX rather than OpponentBean, even though both hold gain_items, player and
     * arena. A value of one type can't be assigned to a field of the other.
     */
    private PlayerBeanXX player;
    private String battle_id;

    public FightResultBean getFight_result() {
        return fight_result;
    }

    public void setFight_result(FightResultBean fight_result) {
        this.fight_result = fight_result;
    }

    public OpponentBean getOpponent() {
        return opponent;
    }

    public void setOpponent(OpponentBean opponent) {
        this.opponent = opponent;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public PlayerBeanXX getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBeanXX player) {
        this.player = player;
    }

    public String getBattle_id() {
        return battle_id;
    }

    public void setBattle_id(String battle_id) {
        this.battle_id = battle_id;
    }

    @Override
    public String toString() {
        // Built by concatenation, and each nested bean renders through its own toString, giving
        // one nested line such as RaceFightResultBean{fight_result=FightResultBean{result=1,
        // winner=2}, ...}. Null fields print as the word null instead of throwing, and battle_id
        // is wrapped in single quotes.
        return "RaceFightResultBean{" +
                "fight_result=" + fight_result +
                ", opponent=" + opponent +
                ", round=" + round +
                ", player=" + player +
                ", battle_id='" + battle_id + '\'' +
                '}';
    }

    /**
     * Two bare ints. No meaning for their values is fixed in this code, and both read 0 when
     * absent.
     */
    public static class FightResultBean implements Serializable {
        private int result;
        private int winner;

        @Override
        public String toString() {
            return "FightResultBean{" +
                    "result=" + result +
                    ", winner=" + winner +
                    '}';
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getWinner() {
            return winner;
        }

        public void setWinner(int winner) {
            this.winner = winner;
        }
    }

    /**
     * Groups the opponent's gains, money and energy, and arena standing. toString lists player
     * before gain_items, unlike the field order.
     */
    public static class OpponentBean implements Serializable {
        private GainItems gain_items;
        private PlayerBean player;
        private ArenaBean arena;

        public GainItems getGain_items() {
            return gain_items;
        }

        public void setGain_items(GainItems gain_items) {
            this.gain_items = gain_items;
        }

        public PlayerBean getPlayer() {
            return player;
        }

        public void setPlayer(PlayerBean player) {
            this.player = player;
        }

        public ArenaBean getArena() {
            return arena;
        }

        public void setArena(ArenaBean arena) {
            this.arena = arena;
        }

        @Override
        public String toString() {
            return "OpponentBean{" +
                    "player=" + player +
                    ", gain_items=" + gain_items +
                    ", arena=" + arena +
                    '}';
        }

        /**
         * Arena standing for the opponent. Its fields match ArenaBeanX, but the two are separate
         * types, so a field added to one is not seen in the other.
         */
        public static class ArenaBean implements Serializable {
            private int score;
            /**
             * Java forbids a field named class, so the field is classX and this annotation binds
             * JSON key "class" to it. Without the annotation Gson would look for a key "classX"
             * and leave the field null.
             */
            @SerializedName("class")
            private String classX;
            private String class_text;
            /**
             * question_right and question_wrong are stored as given. Nothing here ties them to
             * score.
             */
            private int question_right;
            private int question_wrong;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }

            public String getClass_text() {
                return class_text;
            }

            public void setClass_text(String class_text) {
                this.class_text = class_text;
            }

            public int getQuestion_right() {
                return question_right;
            }

            public void setQuestion_right(int question_right) {
                this.question_right = question_right;
            }

            public int getQuestion_wrong() {
                return question_wrong;
            }

            public void setQuestion_wrong(int question_wrong) {
                this.question_wrong = question_wrong;
            }

            @Override
            public String toString() {
                return "ArenaBean{" +
                        "score=" + score +
                        ", classX='" + classX + '\'' +
                        ", class_text='" + class_text + '\'' +
                        ", question_right=" + question_right +
                        ", question_wrong=" + question_wrong +
                        '}';
            }
        }

        /**
         * Only money and energy. This is a different type from SignInResultBean.PlayerBean and
         * XueBaEnchantListBean.PlayerBean despite the shared simple name.
         */
        public static class PlayerBean implements Serializable {
            private int money;
            private int energy;

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            @Override
            public String toString() {
                return "PlayerBean{" +
                        "money=" + money +
                        ", energy=" + energy +
                        '}';
            }
        }
    }

    public static class GainItems implements Serializable {
        @SerializedName("1001")
        private int moneyNum;
        @SerializedName("2001")
        private int blueNum;
        @SerializedName("2002")
        private int redNum;
        @SerializedName("2003")
        private int greedNum;

        public int getMoneyNum() {
            return moneyNum;
        }

        public void setMoneyNum(int moneyNum) {
            this.moneyNum = moneyNum;
        }

        public int getBlueNum() {
            return blueNum;
        }

        public void setBlueNum(int blueNum) {
            this.blueNum = blueNum;
        }

        public int getRedNum() {
            return redNum;
        }

        public void setRedNum(int redNum) {
            this.redNum = redNum;
        }

        public int getGreedNum() {
            return greedNum;
        }

        public void setGreedNum(int greedNum) {
            this.greedNum = greedNum;
        }

        @Override
        public String toString() {
            // Prints the Java field names, not the JSON keys, e.g. GainItems{moneyNum=5,
            // blueNum=0, redNum=0, greedNum=0}.
            return "GainItems{" +
                    "moneyNum=" + moneyNum +
                    ", blueNum=" + blueNum +
                    ", redNum=" + redNum +
                    ", greedNum=" + greedNum +
                    '}';
        }
    }

    /**
     * The player's side, with the same three parts as OpponentBean but built from its own nested
     * types ArenaBeanX and PlayerBeanX.
     */
    public static class PlayerBeanXX implements Serializable {
        private GainItems gain_items;
        private PlayerBeanX player;
        private ArenaBeanX arena;

        public GainItems getGain_items() {
            return gain_items;
        }

        public void setGain_items(GainItems gain_items) {
            this.gain_items = gain_items;
        }

        public PlayerBeanX getPlayer() {
            return player;
        }

        public void setPlayer(PlayerBeanX player) {
            this.player = player;
        }

        public ArenaBeanX getArena() {
            return arena;
        }

        public void setArena(ArenaBeanX arena) {
            this.arena = arena;
        }

        @Override
        public String toString() {
            return "PlayerBeanXX{" +
                    "player=" + player +
                    ", gain_items=" + gain_items +
                    ", arena=" + arena +
                    '}';
        }

        /**
         * Same fields as OpponentBean.ArenaBean, kept as a separate type for the player's side.
         */
        public static class ArenaBeanX implements Serializable {
            private int score;
            /**
             * Binds JSON key "class" to classX for the same keyword reason as in ArenaBean.
             */
            @SerializedName("class")
            private String classX;
            private String class_text;
            private int question_right;
            private int question_wrong;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }

            public String getClass_text() {
                return class_text;
            }

            public void setClass_text(String class_text) {
                this.class_text = class_text;
            }

            public int getQuestion_right() {
                return question_right;
            }

            public void setQuestion_right(int question_right) {
                this.question_right = question_right;
            }

            public int getQuestion_wrong() {
                return question_wrong;
            }

            public void setQuestion_wrong(int question_wrong) {
                this.question_wrong = question_wrong;
            }

            @Override
            public String toString() {
                return "ArenaBeanX{" +
                        "score=" + score +
                        ", classX='" + classX + '\'' +
                        ", class_text='" + class_text + '\'' +
                        ", question_right=" + question_right +
                        ", question_wrong=" + question_wrong +
                        '}';
            }
        }

        /**
         * Money and energy for the player's side. It mirrors OpponentBean.PlayerBean but is a
         * distinct type.
         */
        public static class PlayerBeanX implements Serializable {
            private int money;
            private int energy;

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            @Override
            public String toString() {
                return "PlayerBeanX{" +
                        "money=" + money +
                        ", energy=" + energy +
                        '}';
            }
        }
    }
}
