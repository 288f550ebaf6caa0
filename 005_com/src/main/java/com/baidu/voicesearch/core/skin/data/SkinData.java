/*
 * A skin entry parsed from JSON. Each server field is mapped by its @SerializedName key, and two
 * transient fields hold local state for the list. The fields id, tag, note, downloadUrl, md5 and
 * linkUrl have only getters, so they keep their parsed values. The fields name, label, imgUrl,
 * own, vip, online, btnTitle and btnColor also have setters, so code can change them after
 * parsing.
 */
package com.baidu.voicesearch.core.skin.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一款皮肤：标识、名称、标签（皮肤资源前缀，空为默认皮肤）、皮肤包下载地址与本地路径、
 * 以及列表上的展示状态。
 */
public class SkinData implements Serializable {

    /**
     * Parsed from the "id" key; it stays 0 when the key is missing, and no setter changes it
     * later.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("label")
    private String label;
    @SerializedName("tag")
    private String tag;
    @SerializedName("note")
    private String note;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("md5")
    private String md5;
    @SerializedName("linkUrl")
    private String linkUrl;
    /**
     * Boolean flags default to false when their JSON keys are absent.
     */
    @SerializedName("own")
    private boolean own;
    @SerializedName("vip")
    private boolean vip;
    @SerializedName("online")
    private boolean online;
    @SerializedName("btnTitle")
    private String btnTitle;
    @SerializedName("btnColor")
    private String btnColor;
    /**
     * List selection state. Because it is transient, both Java serialization and Gson skip it, so
     * it reads back as false.
     */
    private transient boolean select;
    /**
     * Local path of the skin package, set only through setFilePath. Because it is transient, it
     * never comes from JSON and is not kept through serialization.
     */
    private transient String filePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
