/*
 * Holds a notice message card: a title, content, a token and an optional link with its URL and
 * display text. NAME and NAME_SPACE are static constants, so they name this message type without
 * being part of any instance's data.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * 说明：消息提醒卡片
 */
public class RenderNoticeMsgPayload extends Payload {
    public RenderNoticeMsgLink link;
    public String content;
    public String title;
    public String token;
    public static final String NAME = "RenderNoticeMessage";
    public static final String NAME_SPACE = "ai.dueros.device_interface.screen_extended_card";

    public static final class RenderNoticeMsgLink implements Serializable {
        public String link_url;//卡片点击后打开的链接地址
        public String anchorText;//卡片点击后打开的链接显示的文本内容
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public RenderNoticeMsgLink getLink() {
        return link;
    }
}
