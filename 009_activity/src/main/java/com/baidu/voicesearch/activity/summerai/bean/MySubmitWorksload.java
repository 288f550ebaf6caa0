/*
 * Payload of the AiThemeList directive, giving the work type it concerns and the ids of works
 * already entered.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class MySubmitWorksload extends Payload {

    public String from;

    /**
     * 已参赛的作品ID集合
     */
    public List<Integer> ids;

}
