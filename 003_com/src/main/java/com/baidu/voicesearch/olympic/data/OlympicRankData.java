/*
 * Holds one country's medal line as plain values with getters and setters. The news text can be
 * read but has no setter here.
 */
package com.baidu.voicesearch.olympic.data;

import java.io.Serializable;

/**
 * One country's medal line: its rank, name, flag icon and medal counts. Events.MedalSummary sends
 * one of these with a news line, Events.MedalTop a list of them.
 */
public class OlympicRankData implements Serializable {
    /**
     * The rank is stored as given; nothing here derives it from the medal counts.
     */
    private int rank;
    private String name;
    private String icon;
    private int gold;
    private int silver;
    private int bronze;
    /**
     * Total is stored on its own, so setting gold, silver or bronze leaves it unchanged; 3 gold, 2
     * silver and 1 bronze make a total of 6 only if setTotal(6) is called as well.
     */
    private int total;
    private String news;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSilver() {
        return silver;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public int getBronze() {
        return bronze;
    }

    public void setBronze(int bronze) {
        this.bronze = bronze;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getNews() {
        return news;
    }
}
