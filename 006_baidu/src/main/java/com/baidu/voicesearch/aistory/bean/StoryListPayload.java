/*
 * Serializable holder pairing a list of story entries with a scene string.
 */
package com.baidu.voicesearch.aistory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本列表数据
 */
public class StoryListPayload  implements Serializable {

    public List<StoryBean> list;
    public String scene;

}
