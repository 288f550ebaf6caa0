/*
 * Serializable description of one attire item as sent in JSON: ids, name, owner count, price,
 * type, the user's state toward it, trial and purchasable flags, enchant level against its
 * maximum, visibility, and a nested attribute block of power, hp and defense. Accessors only store
 * and return values. None of them clamps enchantLevel to maxEnchantLevel or validates ids.
 * toString labels each value with its JSON key, so a log line matches the payload's naming.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class AttireItemBean implements Serializable {

    @SerializedName("attire_id")
    private int attireId;

    /**
     * The JSON key is lowercase "itemid", unlike the snake_case keys around it; keep it exact or
     * itemId stays 0.
     */
    @SerializedName("itemid")
    private int itemId;

    private String name;

    @SerializedName("owner_num")
    private int ownerNum;

    private int price;

    @SerializedName("type_id")
    private int typeId;

    @SerializedName("user_state")
    private int userState;

    private boolean trial;

    @SerializedName("enchant_level")
    private int enchantLevel;

    @SerializedName("max_enchant_level")
    private int maxEnchantLevel;

    private String visibility;

    /**
     * Bound to the JSON key "purchasable". The getter is isPurchasable() while trial's getter is
     * getTrial(), so callers must use these exact names.
     */
    @SerializedName("purchasable")
    private boolean isPurchasable;

    /**
     * No annotation, so the JSON key is "attribute"; the field stays null when the payload lacks
     * it.
     */
    private AttributeBean attribute;

    @SerializedName("raw_attire_id")
    private int rawAttireId;

    public final int getAttireId() {
        return attireId;
    }

    public final void setAttireId(int attireId) {
        this.attireId = attireId;
    }

    public final int getItemId() {
        return itemId;
    }

    public final void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getOwnerNum() {
        return ownerNum;
    }

    public final void setOwnerNum(int ownerNum) {
        this.ownerNum = ownerNum;
    }

    public final int getPrice() {
        return price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getTypeId() {
        return typeId;
    }

    public final void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public final int getUserState() {
        return userState;
    }

    public final void setUserState(int userState) {
        this.userState = userState;
    }

    public final boolean getTrial() {
        return trial;
    }

    public final void setTrial(boolean trial) {
        this.trial = trial;
    }

    public final int getEnchantLevel() {
        return enchantLevel;
    }

    public final void setEnchantLevel(int enchantLevel) {
        this.enchantLevel = enchantLevel;
    }

    public final int getMaxEnchantLevel() {
        return maxEnchantLevel;
    }

    public final void setMaxEnchantLevel(int maxEnchantLevel) {
        this.maxEnchantLevel = maxEnchantLevel;
    }

    public final String getVisibility() {
        return visibility;
    }

    public final void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public final boolean isPurchasable() {
        return isPurchasable;
    }

    public final void setPurchasable(boolean isPurchasable) {
        this.isPurchasable = isPurchasable;
    }

    public final AttributeBean getAttribute() {
        return attribute;
    }

    public final void setAttribute(AttributeBean attribute) {
        this.attribute = attribute;
    }

    public final int getRawAttireId() {
        return rawAttireId;
    }

    public final void setRawAttireId(int rawAttireId) {
        this.rawAttireId = rawAttireId;
    }

    @Override
    public String toString() {
        // Labels use JSON key names except the last, which uses the field name rawAttireId. name
        // is quoted and visibility is not, so a null name prints name='null' and a null visibility
        // prints visibility=null. attribute prints AttributeBean's inherited Object.toString, a
        // class name and hash, because that class defines none. Example: attireId 3 and name "hat"
        // start the string as AttireItemBean{attire_id=3, itemid=0, name='hat', ...
        return "AttireItemBean{" +
                "attire_id=" + attireId +
                ", itemid=" + itemId +
                ", name='" + name + '\'' +
                ", owner_num=" + ownerNum +
                ", price=" + price +
                ", type_id=" + typeId +
                ", user_state=" + userState +
                ", trial=" + trial +
                ", enchant_level=" + enchantLevel +
                ", max_enchant_level=" + maxEnchantLevel +
                ", visibility=" + visibility +
                ", purchasable=" + isPurchasable +
                ", attribute=" + attribute +
                ", rawAttireId=" + rawAttireId +
                '}';
    }

    @Metadata
    public static final class AttributeBean implements Serializable {

        private int power;

        private int hp;

        private int defense;

        /**
         * Explicit no-argument constructor, so the block can be created empty and filled through
         * setters; all three stats start at 0.
         */
        public AttributeBean() {
        }

        public final int getPower() {
            return power;
        }

        public final void setPower(int power) {
            this.power = power;
        }

        public final int getHp() {
            return hp;
        }

        public final void setHp(int hp) {
            this.hp = hp;
        }

        public final int getDefense() {
            return defense;
        }

        public final void setDefense(int defense) {
            this.defense = defense;
        }
    }
}
