/*
 * Voice input message header. Besides what the base Header holds, it carries its own namespace,
 * name, message id and dialog request id. Gson writes these under the snake_case keys
 * namespace_child, name_child, message_id and dialog_request_id.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.voiceInput;

import com.baidu.duer.dcs.util.message.Header;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoiceInputHeader extends Header implements Serializable {
    @SerializedName("namespace_child")
    private String namespace;
    @SerializedName("name_child")
    private String name;
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("dialog_request_id")
    private String dialogRequestId;

    /**
     * The namespace and name go both to the base Header and into the child fields, so both copies
     * start out equal. The child setters later change only the child copies, and the two can drift
     * apart.
     */
    public VoiceInputHeader(String namespace, String name, String messageId, String dialogRequestId) {
        super(namespace, name);
        this.namespace = namespace;
        this.name = name;
        this.messageId = messageId;
        this.dialogRequestId = dialogRequestId;
    }

    public String getNamespaceChild() {
        return namespace;
    }

    public void setNamespaceChild(String namespace) {
        this.namespace = namespace;
    }

    public String getNameChild() {
        return name;
    }

    public void setNameChild(String name) {
        this.name = name;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDialogRequestId() {
        return dialogRequestId;
    }

    public void setDialogRequestId(String dialogRequestId) {
        this.dialogRequestId = dialogRequestId;
    }
}
