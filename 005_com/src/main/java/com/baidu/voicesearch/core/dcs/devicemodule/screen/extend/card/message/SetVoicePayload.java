/*
 * Carries a request to switch the speaking voice, holding only the target voice id.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

/**
 * Apl能力扩展，切换当前发音人
 *
 */
public class SetVoicePayload extends TokenPayload {
    public String speaker;//发音人Id
}
