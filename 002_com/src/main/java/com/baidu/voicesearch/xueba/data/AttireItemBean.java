/*
 * Holds one attire item's ids, name, price, owner count, state, enchant levels and trial flag as
 * plain fields behind getter and setter pairs, and prints them all in toString. Each setter stores
 * its argument unchanged, so no range or relation between values, such as enchant_level against
 * max_enchant_level, is checked here.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

public class AttireItemBean implements Serializable {
    private int attire_id;

    private int itemid;

    private int max_enchant_level;

    private String name;

    private int owner_num;

    private int price;
    private int enchant_level;

    private int type_id;

    /**
     * Kept as a raw int; nothing in this class interprets its values.
     */
    private int user_state;

    /**
     * A primitive boolean, so it reads false until setTrial is called.
     */
    private boolean trial;

    public int getAttire_id() {
        return attire_id;
    }

    public void setAttire_id(int attire_id) {
        this.attire_id = attire_id;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwner_num() {
        return owner_num;
    }

    public void setOwner_num(int owner_num) {
        this.owner_num = owner_num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getUser_state() {
        return user_state;
    }

    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public int getEnchant_level() {
        return enchant_level;
    }

    public void setEnchant_level(int enchant_level) {
        this.enchant_level = enchant_level;
    }

    public int getMax_enchant_level() {
        return max_enchant_level;
    }

    public void setMax_enchant_level(int max_enchant_level) {
        this.max_enchant_level = max_enchant_level;
    }

    /**
     * Prints the fields in a different order from their declaration, with enchant_level and
     * max_enchant_level last; a null name prints as name='null'.
     */
    @Override
    public String toString() {
        return "AttireItemBean{" +
                "attire_id=" + attire_id +
                ", itemid=" + itemid +
                ", name='" + name + '\'' +
                ", owner_num=" + owner_num +
                ", price=" + price +
                ", type_id=" + type_id +
                ", user_state=" + user_state +
                ", trial=" + trial +
                ", enchant_level=" + enchant_level +
                ", max_enchant_level=" + max_enchant_level +
                '}';
    }
}
