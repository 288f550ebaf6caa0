/*
 * Serializable player record used by several response beans in this package. It holds id, vip,
 * vipType, subject, money, grade and energy, all plain ints read from JSON.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class PlayerBean implements Serializable {

    private int id;

    /**
     * vip is an int, not a boolean, so callers compare its value rather than test a flag; vip_type
     * is a separate key.
     */
    private int vip;

    @SerializedName("vip_type")
    private int vipType;

    /**
     * Snake_case keys such as "subject_id" and "grade_id" need these annotations. Without them
     * Gson would look for subjectId and leave the field 0.
     */
    @SerializedName("subject_id")
    private int subjectId;

    private int money;

    @SerializedName("grade_id")
    private int gradeId;

    private int energy;

    public final int getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getVip() {
        return vip;
    }

    public final void setVip(int vip) {
        this.vip = vip;
    }

    public final int getVipType() {
        return vipType;
    }

    public final void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public final int getMoney() {
        return money;
    }

    public final void setMoney(int money) {
        this.money = money;
    }

    public final int getGradeId() {
        return gradeId;
    }

    public final void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public final int getEnergy() {
        return energy;
    }

    public final void setEnergy(int energy) {
        this.energy = energy;
    }
}
