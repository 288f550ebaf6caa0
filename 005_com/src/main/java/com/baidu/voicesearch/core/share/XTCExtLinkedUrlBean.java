/*
 * Share extras with a link, adding linkedUrl to the inherited type and content.
 */
package com.baidu.voicesearch.core.share;

/**
 * 分享附加信息：对方点开后打开的链接。
 */
public class XTCExtLinkedUrlBean extends XTCBaseExtrasBean {
    public String linkedUrl;
}
