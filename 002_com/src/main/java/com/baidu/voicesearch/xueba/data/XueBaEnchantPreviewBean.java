/*
 * Holds the reply for an enchant preview: the target attire, a cost in numeric-keyed item counts,
 * a success_ratio, a text and an int status. TargetBean repeats the fields of
 * XueBaEnchantListBean.AttireBean under its own type, with its own AttributeBean. CostBean uses
 * @SerializedName to bind Gson keys to named counts. There is no logic, and each getter and setter
 * only reads or writes one field.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XueBaEnchantPreviewBean implements Serializable {
    private TargetBean target;
    private String text;
    private CostBean cost;
    /**
     * A plain int whose scale isn't fixed here. It reads 0 when the key is absent.
     */
    private int success_ratio;
    private int status;

    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSuccess_ratio() {
        return success_ratio;
    }

    public void setSuccess_ratio(int success_ratio) {
        this.success_ratio = success_ratio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CostBean getCost() {
        return cost;
    }

    public void setCost(CostBean cost) {
        this.cost = cost;
    }

    /**
     * Has the same fields as XueBaEnchantListBean.AttireBean, but it is a separate type, so
     * turning one into the other means copying each field.
     */
    public static class TargetBean implements Serializable {
        private int owner_num;
        private int max_enchant_level;
        private String visibility;
        private int price;
        private int enchant_level;
        private boolean purchasable;
        private String name;
        private AttributeBean attribute;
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

        public String getVisibility() {
            return visibility;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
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
            // Lists visibility before price, unlike AttireBean's toString. attribute prints as its
            // class name and hash code, since AttributeBean has no toString.
            return "TargetBean{" +
                    "owner_num=" + owner_num +
                    ", max_enchant_level=" + max_enchant_level +
                    ", visibility='" + visibility + '\'' +
                    ", price=" + price +
                    ", enchant_level=" + enchant_level +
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
     * Power, hp and defense for the previewed target. It has the same shape as the list bean's
     * AttributeBean.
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

    /**
     * Maps the same four numeric-string keys as ItemsBean. A missing key leaves its count 0, so 0
     * can mean either no cost of that kind or an absent key.
     */
    public static class CostBean implements Serializable {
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
}
