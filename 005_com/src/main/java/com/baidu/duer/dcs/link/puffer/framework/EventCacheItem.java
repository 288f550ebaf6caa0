/*
 * Holds everything needed to send one event later: its namespace and name, the request body bytes,
 * their content type and the listener for the response, all as public mutable fields.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import com.baidu.duer.dcs.api.IResponseListener;

import java.io.Serializable;

public class EventCacheItem implements Serializable {
    public String nameSpace;
    public String eventName;
    public byte[] dcsRequestBody;
    public String contentType;
    public IResponseListener listener;

    public EventCacheItem(
            String nameSpace,
            String eventName,
            byte[] dcsRequestBody,
            String contentType,
            IResponseListener listener) {
        this.nameSpace = nameSpace;
        this.eventName = eventName;
        this.dcsRequestBody = dcsRequestBody;
        this.contentType = contentType;
        this.listener = listener;
    }
}
