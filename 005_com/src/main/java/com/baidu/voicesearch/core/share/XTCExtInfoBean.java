package com.baidu.voicesearch.core.share;

import java.io.Serializable;

/**
 * 分享消息的附加信息：type 1 时 extraInfo 是 XTCExtLinkedUrlBean 的 JSON，type 2 时是
 * XTCExtQueryInfoBean 的 JSON。
 */
public class XTCExtInfoBean implements Serializable {
    public int type;
    public String extraInfo;

    public XTCExtInfoBean(int type, String extraInfo) {
        this.type = type;
        this.extraInfo = extraInfo;
    }
}
