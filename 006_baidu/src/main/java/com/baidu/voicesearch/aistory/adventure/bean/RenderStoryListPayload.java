/*
 * Payload carrying the story list, each entry a StoryBean.
 */
package com.baidu.voicesearch.aistory.adventure.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderStoryListPayload extends Payload {
    public List<StoryBean> list;
}
