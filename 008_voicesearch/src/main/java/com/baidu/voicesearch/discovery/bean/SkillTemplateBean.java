/*
 * Describes one discovery template section, filled by Gson and Serializable. It has a title, type,
 * id and counts, plus the list of DiscoveryBaseBean items it shows. It carries client and device
 * support strings like those on each item, and a whitelist of strings. All members are plain
 * accessors with no checks or defaults, so missing JSON keys leave references null and numbers 0.
 */
package com.baidu.voicesearch.discovery.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkillTemplateBean implements Serializable {

    /**
     * The items of this template. Their URLs are rewritten per device only when each item's
     * getters are called, not when this list is read.
     */
    private List<DiscoveryBaseBean> list;
    /**
     * The annotation names the same key as the field, so the mapping stays fixed even if the field
     * is renamed.
     */
    @SerializedName("comicWhiteList")
    private List<String> comicWhiteList;
    private String moreTitle;
    private String templateId;
    private String templateType;
    private String title;
    private int count;
    private int minSupportVersion;
    /**
     * Kept as a raw string here, as it is on DiscoveryBaseBean. Neither bean splits or checks it.
     */
    @SerializedName("supportClientIds")
    private String supportClientIds;
    @SerializedName("supportDevices")
    private String supportDevices;

    public String getTemplateId() {
        return templateId;
    }

    public List<String> getComicWhiteList() {
        return comicWhiteList;
    }

    public void setComicWhiteList(List<String> comicWhiteList) {
        this.comicWhiteList = comicWhiteList;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored reference, so changes made through it also change this bean's list.
     */
    public List<DiscoveryBaseBean> getList() {
        return list;
    }

    public void setList(List<DiscoveryBaseBean> list) {
        this.list = list;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMinSupportVersion() {
        return minSupportVersion;
    }

    public void setMinSupportVersion(int minSupportVersion) {
        this.minSupportVersion = minSupportVersion;
    }

    public String getSupportClientIds() {
        return supportClientIds;
    }

    public void setSupportClientIds(String supportClientIds) {
        this.supportClientIds = supportClientIds;
    }

    public String getSupportDevices() {
        return supportDevices;
    }

    public void setSupportDevices(String supportDevices) {
        this.supportDevices = supportDevices;
    }
}
