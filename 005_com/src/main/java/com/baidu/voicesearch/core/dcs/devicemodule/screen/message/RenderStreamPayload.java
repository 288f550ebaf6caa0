/*
 * Holds one chunk of a streamed card, with is_end marking whether the stream has finished.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * 服务器下发的流式卡片消息
 */

public class RenderStreamPayload extends Payload {

    public String id;
    public String part;
    public String answer;
    public String share_url;
    public String tts;

    public int is_end;

    /**
     * True only when is_end is exactly 1; the default 0 and every other value count as not ended.
     */
    public boolean isGet_end() {
        return is_end == 1;
    }

    public int index;

    public static final String NAME = "RenderStreamCard";
    public static final String NAME_SPACE = "ai.dueros.device_interface.screen";
}
