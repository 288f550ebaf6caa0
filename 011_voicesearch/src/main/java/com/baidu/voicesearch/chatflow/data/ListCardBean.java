/*
 * Conversation entry that carries the card items of a list card. The setter stores the caller's
 * list as given and does not copy it, so later changes to that list show through.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

import java.util.List;

/**
 * 列表卡片：RenderCard 列表的各项
 */
public class ListCardBean extends ConversationData {
    /**
     * Null until setCardBeanList is called.
     */
    private List<RenderCardBean.PayloadBean.CardBean> cardBeanList;

    public List<RenderCardBean.PayloadBean.CardBean> getCardBeanList() {
        return cardBeanList;
    }

    public void setCardBeanList(List<RenderCardBean.PayloadBean.CardBean> cardBeanList) {
        this.cardBeanList = cardBeanList;
    }
}
