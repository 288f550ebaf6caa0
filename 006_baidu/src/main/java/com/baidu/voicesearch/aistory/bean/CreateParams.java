/*
 * Carries the name, role, type, result and template id sent as link-click parameters, extending
 * the payload's base parameter type.
 */
package com.baidu.voicesearch.aistory.bean;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

/**
 * 用于创建绘本的参数
 */
public class CreateParams extends LinkClickedPayload.Params {
    public String name;
    public String role;
    public String type;
    public String result;
    public long templateId;

    /**
     * Every field is set as passed; no value is checked or defaulted.
     */
    public CreateParams(String name, String role, String type, String result, long templateId) {
        this.name = name;
        this.role = role;
        this.type = type;
        this.result = result;
        this.templateId = templateId;
    }


    /**
     * Lists all five fields in order for logging.
     */
    @Override
    public String toString() {
        return "CreateParams{" +
                "name='" + name + '\'' +
                ", role='" + role + '\'' +
                ", type='" + type + '\'' +
                ", result='" + result + '\'' +
                ", templateId=" + templateId +
                '}';
    }
}
