/*
 * Holds speech recognition text, with a Type that says whether it is an intermediate or a final
 * result.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * 语音输入结果payload
 *
 */
public class RenderVoiceInputTextPayload extends Payload {

    public enum Type {
        INTERMEDIATE, // 中途结果，该文本在未来更新中会变化
        FINAL // 最终结果
    }

    public String text;//语音转写内容；
    public Type type;// 该枚举值的类型，例如，INTERMEDIATE或FINAL

    /**
     * Prints type by its enum name in quotes; a null text or type shows as 'null'.
     */
    @Override
    public String toString() {
        return "RenderVoiceInputTextPayload{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

}
