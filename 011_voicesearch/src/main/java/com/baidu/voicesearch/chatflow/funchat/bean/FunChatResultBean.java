/*
 * Model of a chat result: status, type, sn, an ended flag, a final answer, and a list of dcs
 * directives. Each directive has a header, a property and a payload. The fastjson annotations map
 * the JSON keys that differ from the field names. DcsResultPayload is an empty base, and
 * StreamCardPayload adds the streaming card fields.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FunChatResultBean implements Serializable {
    public String status;
    public String type;
    public String sn;
    public int ended;
    /**
     * fastjson reads the capitalized key AssistantFinalAnswer into this field.
     */
    @JSONField(name = "AssistantFinalAnswer")
    public String assistantFinalAnswer;
    public List<DcsResultBean> dcs;

    public static class DcsResultBean implements Serializable {
        public DcsResultHeader header;
        public DcsResultProperty property;
        /**
         * Declared as the empty base type, so reading stream fields needs a StreamCardPayload
         * instance.
         */
        public DcsResultPayload payload;
    }

    public static class DcsResultHeader implements Serializable {
        public String name;
        public String namespace;
    }

    public static class DcsResultProperty implements Serializable {
        public String serviceCategory;
    }

    public static class DcsResultPayload implements Serializable {
    }

    public static class StreamCardPayload extends DcsResultPayload {
        public String intentName;
        /**
         * Maps the snake_case function_call key.
         */
        @JSONField(name = "function_call")
        public FunctionCallBean functionCall;
        public String part;
        public int index;
        public String answer;
    }
    public static class FunctionCallBean implements Serializable {
        public String name;
        /**
         * The arguments are kept as one raw string.
         */
        public String arguments;
    }
}
