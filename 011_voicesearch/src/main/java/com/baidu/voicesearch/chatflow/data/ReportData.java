/*
 * Conversation entry whose only own state is a flag with no setter, which stays false unless
 * deserialization sets it.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

/**
 * 报告卡片：needShowDetail 为 true 时点击打开详情
 */
public class ReportData extends ConversationData {
    private boolean needShowDetail;

    public boolean isNeedShowDetail() {
        return needShowDetail;
    }
}
