/*
 * Holds the reply for the enchant list: a player snapshot, a list of attires, item counts, a text
 * and an int status. Gson binds fields by name, and ItemsBean uses @SerializedName to map
 * numeric-string keys onto named counts. Each attire carries its enchant level and cap, price, ids
 * and an AttributeBean of power, hp and defense. There is no logic, and AttireBean is the only
 * class with a toString.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class XueBaEnchantListBean implements Serializable {
    private PlayerBean player;
    /**
     * Stays null when the key is absent, which differs from an empty list for []. Gson fills a
     * List field with an ArrayList, which is Serializable. A list set by a caller must also be
     * Serializable, or serializing the bean fails.
     */
    private List<AttireBean> attires;
    private ItemsBean items;
    private String text;
    /**
     * Defaults to 0 when absent, like the other ints. No status value is interpreted here.
     */
    private int status;
    public PlayerBean getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public List<AttireBean> getAttires() {
        return attires;
    }

    public void setAttires(List<AttireBean> attires) {
        this.attires = attires;
    }

    public ItemsBean getItems() {
        return items;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The player snapshot with long time-like fields. It mirrors SignInResultBean.PlayerBean, but
     * it is a separate type whose utime is long, not Object.
     */
    public static class PlayerBean implements Serializable {
        private long ctime;
        private int arena_count;
        private int subject_id;
        private int max_energy;
        private long vip_endtime;
        private long arena_utime;
        /**
         * A long rather than Object, so under Gson a non-numeric JSON value for utime fails
         * parsing instead of being kept as is.
         */
        private long utime;
        private int id;
        private int vip;
        private String data_id;
        private String division;
        private int vip_type;
        private int money;
        private int last_qu_id;
        private int grade_id;
        private int is_login;
        private long energy_utime;
        private int energy;

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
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

        public long getVip_endtime() {
            return vip_endtime;
        }

        public void setVip_endtime(long vip_endtime) {
            this.vip_endtime = vip_endtime;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getArena_utime() {
            return arena_utime;
        }

        public void setArena_utime(long arena_utime) {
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

        public long getEnergy_utime() {
            return energy_utime;
        }

        public void setEnergy_utime(long energy_utime) {
            this.energy_utime = energy_utime;
        }

        public int getEnergy() {
            return energy;
        }

        public void setEnergy(int energy) {
            this.energy = energy;
        }
    }

    /**
     * Same four numeric-string keys as GainItems and CostBean, declared in a different order.
     * Binding goes by key, so order doesn't matter. With no toString, printing it shows the class
     * name and hash code.
     */
    public static class ItemsBean implements Serializable {
        @SerializedName("2001")
        private int blueNum;
        @SerializedName("2002")
        private int redNum;
        @SerializedName("2003")
        private int greedNum;
        @SerializedName("1001")
        private int moneyNum;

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
    }

    /**
     * One attire entry in the list.
     */
    public static class AttireBean implements Serializable {
        private int owner_num;
        /**
         * max_enchant_level and enchant_level are stored as given. Nothing here checks that the
         * level stays at or under the cap.
         */
        private int max_enchant_level;
        private int price;
        private int enchant_level;
        private String visibility;
        /**
         * A primitive boolean, so it reads false when the key is absent.
         */
        private boolean purchasable;
        private String name;
        private AttributeBean attribute;
        /**
         * itemid, type_id, raw_attire_id and attire_id are four separate ints. This code doesn't
         * pick which one identifies an entry.
         */
        private int itemid;
        private int user_state;
        private int type_id;
        private int raw_attire_id;
        private int attire_id;

        public int getOwner_num() {
            return owner_num;
        }

        public void setOwner_num(int owner_num) {
            this.owner_num = owner_num;
        }

        public int getMax_enchant_level() {
            return max_enchant_level;
        }

        public void setMax_enchant_level(int max_enchant_level) {
            this.max_enchant_level = max_enchant_level;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getEnchant_level() {
            return enchant_level;
        }

        public void setEnchant_level(int enchant_level) {
            this.enchant_level = enchant_level;
        }

        public String getVisibility() {
            return visibility;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public boolean isPurchasable() {
            return purchasable;
        }

        public void setPurchasable(boolean purchasable) {
            this.purchasable = purchasable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public AttributeBean getAttribute() {
            return attribute;
        }

        public void setAttribute(AttributeBean attribute) {
            this.attribute = attribute;
        }

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public int getUser_state() {
            return user_state;
        }

        public void setUser_state(int user_state) {
            this.user_state = user_state;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public int getRaw_attire_id() {
            return raw_attire_id;
        }

        public void setRaw_attire_id(int raw_attire_id) {
            this.raw_attire_id = raw_attire_id;
        }

        public int getAttire_id() {
            return attire_id;
        }

        public void setAttire_id(int attire_id) {
            this.attire_id = attire_id;
        }

        @Override
        public String toString() {
            // attribute is an AttributeBean without a toString, so it prints as its class name and
            // hash code rather than its power, hp and defense.
            return "AttireBean{" +
                    "owner_num=" + owner_num +
                    ", max_enchant_level=" + max_enchant_level +
                    ", price=" + price +
                    ", enchant_level=" + enchant_level +
                    ", visibility='" + visibility + '\'' +
                    ", purchasable=" + purchasable +
                    ", name='" + name + '\'' +
                    ", attribute=" + attribute +
                    ", itemid=" + itemid +
                    ", user_state=" + user_state +
                    ", type_id=" + type_id +
                    ", raw_attire_id=" + raw_attire_id +
                    ", attire_id=" + attire_id +
                    '}';
        }
    }

    /**
     * Three int stats. It has the same shape as XueBaEnchantPreviewBean.AttributeBean but is a
     * different type.
     */
    public static class AttributeBean implements Serializable {
        private int power;
        private int hp;
        private int defense;

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public int getHp() {
            return hp;
        }

        public void setHp(int hp) {
            this.hp = hp;
        }

        public int getDefense() {
            return defense;
        }

        public void setDefense(int defense) {
            this.defense = defense;
        }
    }
}
