/*
 * Payload carrying previous and next page URLs plus a list of resource entries.
 */
package com.baidu.voicesearch.core.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class VoiceSearchResourcePayload extends Payload {
    public String previousPageUrl;
    public String nextPageUrl;
    public List<VoiceSearchResourceBean> list;
}
