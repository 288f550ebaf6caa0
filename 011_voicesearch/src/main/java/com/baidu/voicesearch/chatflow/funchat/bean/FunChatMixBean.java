/*
 * A conversation item for a mixed reply, holding the query, an image and its sign, a bot header,
 * and RenderMixPayload mix entries.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.baidu.voicesearch.core.bean.ConversationData;

import java.util.List;

public class FunChatMixBean extends ConversationData {
    public String query;
    public String imageUrl;
    public String imageSign;
    public String botHeader;
    public List<RenderMixPayload.MixBean> list;
}
