/*
 * Holds a code and a description, set once in the constructor and read through getters.
 */
package com.baidu.voicesearch.assistant.bean;

/**
 * 语音助手状态更新：code 为结果码（如 "000001"），desc 为要显示的说明。
 */
public class AssistantProviderBean {

    private String code;

    private String desc;

    public AssistantProviderBean(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
