/*
 * Serializable holder of one pet's values with a plain getter and setter per field and no checks,
 * so limits such as hp within max_hp are up to whoever fills it.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * A pet of the game: its name, level and experience, and its health in a fight.
 */
public class PetBean implements Serializable {

    /**
     * Stays null until set.
     */
    private String name;
    private int species_id;
    private int level;
    /**
     * level_exp and level_exp_max are stored as given; nothing here compares them.
     */
    private int level_exp;
    private int level_exp_max;
    /**
     * experience and exp are separate fields with separate accessors; nothing here keeps them in
     * step.
     */
    private int experience;
    private int exp;
    /**
     * Unset int fields default to 0, so a pet filled without health reads hp 0 of max_hp 0.
     */
    private int hp;
    private int max_hp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpecies_id() {
        return species_id;
    }

    public void setSpecies_id(int species_id) {
        this.species_id = species_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_exp() {
        return level_exp;
    }

    public void setLevel_exp(int level_exp) {
        this.level_exp = level_exp;
    }

    public int getLevel_exp_max() {
        return level_exp_max;
    }

    public void setLevel_exp_max(int level_exp_max) {
        this.level_exp_max = level_exp_max;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getMax_hp() {
        return max_hp;
    }

    public void setMax_hp(int max_hp) {
        this.max_hp = max_hp;
    }

}
