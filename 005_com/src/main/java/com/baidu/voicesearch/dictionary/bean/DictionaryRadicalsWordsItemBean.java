/*
 * Groups a title and an int strokeNum with a list of DictionaryRadicalsItemWordBean entries; with
 * no annotations or logic, callers fill each field.
 */
package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;
import java.util.List;

public class DictionaryRadicalsWordsItemBean implements Serializable {

    private int strokeNum;
    private String title;
    /**
     * Stored and returned by reference without copying, so changes made through getDataList show
     * in this bean.
     */
    private List<DictionaryRadicalsItemWordBean> dataList;

    public int getStrokeNum() {
        return strokeNum;
    }

    public void setStrokeNum(int strokeNum) {
        this.strokeNum = strokeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DictionaryRadicalsItemWordBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DictionaryRadicalsItemWordBean> dataList) {
        this.dataList = dataList;
    }
}
