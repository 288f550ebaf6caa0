/*
 * Holds the voice list card: the id of the voice in use and a list of selectable voices, each
 * TtsSkinBean giving an id, an icon URL and a name.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;
import java.util.List;

/**
 * 小度皮肤列表响应 payload
 *
 */
public class RenderVoiceListPayload extends TokenPayload {

    public String currentVoice;//当前发音人Id
    public List<TtsSkinBean> voiceList;//发音人列表

    public static final class TtsSkinBean implements Serializable {
        public String voiceId;//发音人Id
        public String url;//icon
        public String name;//name
    }
}
