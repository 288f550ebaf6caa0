// Stand-in for the DCS SDK: a header that carries a message id (a new UUID unless one is given).
package com.baidu.duer.dcs.util.message;

import java.util.UUID;

public class MessageIdHeader extends Header {
    private String messageId;

    public MessageIdHeader() {
    }

    public MessageIdHeader(String namespace, String name) {
        super(namespace, name);
        this.messageId = UUID.randomUUID().toString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
