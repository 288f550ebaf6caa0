/*
 * Payload of DuBaseResp with number, icons, questions, followed authors, a nextPage cursor, number
 * info entries and images; fields a response does not carry stay null or zero.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.List;

public class DuDuDataResp implements Serializable {
    public long duNumber;
    public String icon;
    public List<DuQuestions> questions;
    public List<String> icons;
    public int headerCreateCount;
    public List<DuUserInfo> followAuthors; //已订阅
    public String nextPage;
    public List<DuDuInfo> duNumberInfoList;
    public String name;
    public List<DuDuChangeData> images;
}
