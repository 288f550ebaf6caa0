/*
 * Holds a hint card whose only own data is a list of cue words, which may be null.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;
import java.util.List;

/**
 * 提示词卡片，包含提示词列表
 *
 */

public class RenderHintPayload extends TokenPayload implements Serializable {
    public List<String> cueWords;

}
