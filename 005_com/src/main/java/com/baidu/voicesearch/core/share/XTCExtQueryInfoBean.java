/*
 * Share extras with a query, adding query to the inherited type and content.
 */
package com.baidu.voicesearch.core.share;

/**
 * 分享附加信息：对方点开后发出的问句。
 */
public class XTCExtQueryInfoBean extends XTCBaseExtrasBean {
    public String query;
}
