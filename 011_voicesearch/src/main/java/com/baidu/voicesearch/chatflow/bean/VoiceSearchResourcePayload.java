/*
 * Page of voice-search resources with next and previous page URLs for paging.
 */
package com.baidu.voicesearch.chatflow.bean;

import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class VoiceSearchResourcePayload extends Payload {
    public List<VoiceSearchResourceBean> list;
    public String nextPageUrl;
    public String previousPageUrl;
}
