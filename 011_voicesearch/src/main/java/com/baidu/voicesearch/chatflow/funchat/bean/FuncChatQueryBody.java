/*
 * A plain serializable request holder with public string fields; besides those described below, it
 * has an event value.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import java.io.Serializable;

/**
 * <p>param query:查询包含的查询信息 sn:返回结果的sn值 bot:对方的bot信息
 */

public class FuncChatQueryBody implements Serializable {
    public String query;
    public String sn;
    public String bot;
    public String event;
}
