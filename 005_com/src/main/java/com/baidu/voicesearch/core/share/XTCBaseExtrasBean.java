/*
 * A serializable base holding the type and content fields that both share extras subclasses
 * inherit.
 */
package com.baidu.voicesearch.core.share;

import java.io.Serializable;

/**
 * 分享附加信息的公共部分：统计用的类型与内容。
 */
public class XTCBaseExtrasBean implements Serializable {
    public String type;
    public String content;
}
