/*
 * Models a match-status reply as nested beans. Top-level fields hold the check interval,
 * countdown, status code, text, battle id, room id and start time, plus one block for the current
 * player and one for the opponent. Both blocks have the same player, arena, pet and attire shape
 * but come from two parallel class trees whose field types differ in places, so values from one
 * tree cannot be assigned to the other. The Gson SerializedName import shows the tree is read with
 * Gson, which fills fields by reflection using the snake_case names; the getters and setters are
 * for the app's own code.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchStatusBean implements Serializable {

    /**
     * Primitive ints such as this one stay 0 when their key is absent or null in the JSON, so 0
     * cannot tell a missing value from a real zero.
     */
    private int check_interval;
    /**
     * Typed with the OpponentBean tree, not PlayerBeanXX, even though both describe a player;
     * their attire fields differ in type.
     */
    private OpponentBean opponent;
    /**
     * Stored as read; nothing here counts it down or compares it with check_interval.
     */
    private int prepare_countdown;
    /**
     * The current player's block, built from the X-suffixed classes.
     */
    private PlayerBeanXX player;
    /**
     * Kept as a raw int code; this class defines no constants or checks for its values.
     */
    private int status;
    private String text;
    private String battle_id;
    private String room_id;
    /**
     * battle_id and room_id are strings but start_time is an int, so a start_time beyond int range
     * makes Gson parsing fail.
     */
    private int start_time;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null until set or parsed from an opponent key, so callers reaching into nested
     * getters should check it first.
     */
    public OpponentBean getOpponent() {
        return opponent;
    }

    public void setOpponent(OpponentBean opponent) {
        this.opponent = opponent;
    }

    public int getPrepare_countdown() {
        return prepare_countdown;
    }

    public void setPrepare_countdown(int prepare_countdown) {
        this.prepare_countdown = prepare_countdown;
    }

    /**
     * Follows the same null rule as getOpponent.
     */
    public PlayerBeanXX getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBeanXX player) {
        this.player = player;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBattle_id() {
        return battle_id;
    }

    public void setBattle_id(String battle_id) {
        this.battle_id = battle_id;
    }

    public int getCheck_interval() {
        return check_interval;
    }

    public void setCheck_interval(int check_interval) {
        this.check_interval = check_interval;
    }

    /**
     * Groups the opponent's player, arena, pet and attire; any of the four is null when its key is
     * missing.
     */
    public static class OpponentBean implements Serializable {

        private PlayerBean player;
        private ArenaBean arena;
        private PetBean pet;
        private AttireBean attire;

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

        public PetBean getPet() {
            return pet;
        }

        public void setPet(PetBean pet) {
            this.pet = pet;
        }

        public AttireBean getAttire() {
            return attire;
        }

        public void setAttire(AttireBean attire) {
            this.attire = attire;
        }

        /**
         * Has the same fields as PlayerBeanX but is a separate type, so a change to one must be
         * copied to the other by hand.
         */
        public static class PlayerBean implements Serializable {

            private int id;
            private int last_qu_id;
            private int grade_id;
            private String division;
            private int vip_type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getLast_qu_id() {
                return last_qu_id;
            }

            public void setLast_qu_id(int last_qu_id) {
                this.last_qu_id = last_qu_id;
            }

            public int getGrade_id() {
                return grade_id;
            }

            public void setGrade_id(int grade_id) {
                this.grade_id = grade_id;
            }

            public String getDivision() {
                return division;
            }

            public void setDivision(String division) {
                this.division = division;
            }

            public int getVip_type() {
                return vip_type;
            }

            public void setVip_type(int vip_type) {
                this.vip_type = vip_type;
            }
        }

        /**
         * Holds an int score plus a class value and a class_text string.
         */
        public static class ArenaBean implements Serializable {

            private int score;
            /**
             * The JSON key is "class", a Java keyword, so the field is named classX and mapped
             * through this annotation; renaming the field is harmless, but changing the annotation
             * breaks the mapping.
             */
            @SerializedName("class")
            private String classX;
            private String class_text;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getClass_text() {
                return class_text;
            }

            public void setClass_text(String class_text) {
                this.class_text = class_text;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }

        /**
         * Unlike PetBeanX, this pet also carries a buff value.
         */
        public static class PetBean implements Serializable {

            private int id;
            /**
             * experience and level are stored independently; nothing here derives one from the
             * other.
             */
            private int experience;
            private int level;
            private int species_id;
            private String name;
            /**
             * Declared as Object, so Gson stores whatever JSON shape arrives: an object becomes a
             * map, an array a list, a number a Double and a string a String. Callers of getBuff
             * must check the runtime type before casting.
             */
            private Object buff;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getExperience() {
                return experience;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public Object getBuff() {
                return buff;
            }

            public void setBuff(Object buff) {
                this.buff = buff;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getSpecies_id() {
                return species_id;
            }

            public void setSpecies_id(int species_id) {
                this.species_id = species_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Here suit, clothes, skin and hat are ints while armor, accessory and weapon are Objects;
         * AttireBeanX types clothes and hat as Object instead.
         */
        public static class AttireBean implements Serializable {

            private int suit;
            /**
             * As with buff, a number arriving in an Object field comes back as a Double, so an id
             * of 3 reads as 3.0.
             */
            private Object armor;
            private Object accessory;
            private int clothes;
            private int skin;
            private Object weapon;
            /**
             * hat is an int here, so a null or missing hat reads 0, while the same key in
             * AttireBeanX reads null.
             */
            private int hat;

            public int getSuit() {
                return suit;
            }

            public void setSuit(int suit) {
                this.suit = suit;
            }

            public Object getArmor() {
                return armor;
            }

            public void setArmor(Object armor) {
                this.armor = armor;
            }

            public Object getAccessory() {
                return accessory;
            }

            public void setAccessory(Object accessory) {
                this.accessory = accessory;
            }

            public int getClothes() {
                return clothes;
            }

            public void setClothes(int clothes) {
                this.clothes = clothes;
            }

            public int getSkin() {
                return skin;
            }

            public void setSkin(int skin) {
                this.skin = skin;
            }

            public Object getWeapon() {
                return weapon;
            }

            public void setWeapon(Object weapon) {
                this.weapon = weapon;
            }

            public int getHat() {
                return hat;
            }

            public void setHat(int hat) {
                this.hat = hat;
            }
        }
    }

    /**
     * Mirrors OpponentBean's four-part layout for the top-level player key.
     */
    public static class PlayerBeanXX implements Serializable {

        private PlayerBeanX player;
        private ArenaBeanX arena;
        private PetBeanX pet;
        private AttireBeanX attire;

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

        public PetBeanX getPet() {
            return pet;
        }

        public void setPet(PetBeanX pet) {
            this.pet = pet;
        }

        public AttireBeanX getAttire() {
            return attire;
        }

        public void setAttire(AttireBeanX attire) {
            this.attire = attire;
        }

        public static class PlayerBeanX implements Serializable {

            private int id;
            private int last_qu_id;
            private int grade_id;
            private String division;
            private int vip_type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getLast_qu_id() {
                return last_qu_id;
            }

            public void setLast_qu_id(int last_qu_id) {
                this.last_qu_id = last_qu_id;
            }

            public int getGrade_id() {
                return grade_id;
            }

            public void setGrade_id(int grade_id) {
                this.grade_id = grade_id;
            }

            public String getDivision() {
                return division;
            }

            public void setDivision(String division) {
                this.division = division;
            }

            public int getVip_type() {
                return vip_type;
            }

            public void setVip_type(int vip_type) {
                this.vip_type = vip_type;
            }
        }

        /**
         * Mirrors ArenaBean, including the "class" key mapped onto classX.
         */
        public static class ArenaBeanX implements Serializable {

            private int score;
            @SerializedName("class")
            private String classX;
            private String class_text;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getClass_text() {
                return class_text;
            }

            public void setClass_text(String class_text) {
                this.class_text = class_text;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }

        /**
         * Has no buff field, so Gson skips a buff key in the player's pet JSON.
         */
        public static class PetBeanX implements Serializable {

            private int id;
            private int experience;
            private int level;
            private int species_id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getExperience() {
                return experience;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getSpecies_id() {
                return species_id;
            }

            public void setSpecies_id(int species_id) {
                this.species_id = species_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Only suit and skin are ints here; the other five fields accept any JSON value, as
         * described for PetBean's buff.
         */
        public static class AttireBeanX implements Serializable {

            private int suit;
            private Object accessory;
            /**
             * Because clothes is an Object, a numeric clothes id arrives as a Double, unlike
             * AttireBean.getClothes, which returns an int.
             */
            private Object clothes;
            private int skin;
            private Object weapon;
            private Object hat;
            private Object armor;

            public int getSuit() {
                return suit;
            }

            public void setSuit(int suit) {
                this.suit = suit;
            }

            public Object getAccessory() {
                return accessory;
            }

            public void setAccessory(Object accessory) {
                this.accessory = accessory;
            }

            public Object getClothes() {
                return clothes;
            }

            public void setClothes(Object clothes) {
                this.clothes = clothes;
            }

            public int getSkin() {
                return skin;
            }

            public void setSkin(int skin) {
                this.skin = skin;
            }

            public Object getWeapon() {
                return weapon;
            }

            public void setWeapon(Object weapon) {
                this.weapon = weapon;
            }

            public Object getHat() {
                return hat;
            }

            public void setHat(Object hat) {
                this.hat = hat;
            }

            public Object getArmor() {
                return armor;
            }

            public void setArmor(Object armor) {
                this.armor = armor;
            }
        }
    }
}
