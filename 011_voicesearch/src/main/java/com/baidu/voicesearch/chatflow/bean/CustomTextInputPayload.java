/*
 * Payload that carries a typed text query and its query id, both set once in the constructor.
 */
package com.baidu.voicesearch.chatflow.bean;

import com.baidu.duer.dcs.util.message.Payload;

public class CustomTextInputPayload extends Payload {
    public String query;
    public String queryId;

    /**
     * CustomTextInputPayload
     *
     * @param query   query
     * @param queryId queryId
     */
    public CustomTextInputPayload(String query, String queryId) {
        this.query = query;
        this.queryId = queryId;
    }
}
