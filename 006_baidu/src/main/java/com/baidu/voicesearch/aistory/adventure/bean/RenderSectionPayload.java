/*
 * One story section: its text, choice links, section sid, story ids and an end flag, read from
 * fragment arguments.
 */
package com.baidu.voicesearch.aistory.adventure.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderSectionPayload extends Payload {
    public long id;
    public String storyId;
    public String sid;
    public String content;
    public List<LinkStructBean> links;
    public boolean end;
}
