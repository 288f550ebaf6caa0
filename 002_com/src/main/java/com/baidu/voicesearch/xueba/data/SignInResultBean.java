/*
 * Carries a sign-in reply: an int status, a text message and a snapshot of the player's record. It
 * has plain mutable fields with getters and setters, no logic and no toString. Field names follow
 * the snake_case JSON keys, so a reflective binder such as Gson can fill them by name. Both levels
 * are Serializable, so the reply can go through Java serialization as one object.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

public class SignInResultBean implements Serializable {
    private PlayerBean player;
    /**
     * Defaults to 0 when the key is absent. This code gives no meaning to its values.
     */
    private int status;
    private String text;


    public PlayerBean getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The player snapshot for sign-in. Its time-like fields are int here but long in
     * XueBaEnchantListBean.PlayerBean, and utime is Object here, so values can't be moved between
     * the two types without conversion.
     */
    public static class PlayerBean implements Serializable {
        /**
         * An int holds at most 2147483647, so a larger JSON number can't be bound to ctime or the
         * other int time fields.
         */
        private int ctime;
        private int arena_count;
        private int subject_id;
        private int max_energy;
        private int vip_endtime;
        /**
         * Typed Object, so it accepts any JSON value. Under Gson's default a number arrives as
         * Double, a string as String and null as null, so callers must check the runtime type
         * before casting.
         */
        private Object utime;
        private int arena_utime;
        private int id;
        private int vip;
        private String data_id;
        private String division;
        private int vip_type;
        private int money;
        private int last_qu_id;
        private int grade_id;
        private int is_login;
        private int energy_utime;
        private int energy;

        public Object getUtime() {
            return utime;
        }

        public void setUtime(Object utime) {
            this.utime = utime;
        }

        public int getArena_count() {
            return arena_count;
        }

        public void setArena_count(int arena_count) {
            this.arena_count = arena_count;
        }

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        public int getMax_energy() {
            return max_energy;
        }

        public void setMax_energy(int max_energy) {
            this.max_energy = max_energy;
        }

        public int getVip_endtime() {
            return vip_endtime;
        }

        public void setVip_endtime(int vip_endtime) {
            this.vip_endtime = vip_endtime;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public int getArena_utime() {
            return arena_utime;
        }

        public void setArena_utime(int arena_utime) {
            this.arena_utime = arena_utime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getData_id() {
            return data_id;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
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

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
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

        public int getIs_login() {
            return is_login;
        }

        public void setIs_login(int is_login) {
            this.is_login = is_login;
        }

        public int getEnergy_utime() {
            return energy_utime;
        }

        public void setEnergy_utime(int energy_utime) {
            this.energy_utime = energy_utime;
        }

        public int getEnergy() {
            return energy;
        }

        public void setEnergy(int energy) {
            this.energy = energy;
        }
    }
}
