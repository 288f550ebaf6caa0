// Stand-in for the DCS SDK: an event sent to the cloud (a header and a payload).
package com.baidu.duer.dcs.util.message;

import com.alibaba.fastjson.JSON;

public class Event {
    private Header header;
    private Payload payload;

    public Event(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "{\"event\":{\"header\":" + JSON.toJSONString(header) + ",\"payload\":"
                + JSON.toJSONString(payload) + "}}";
    }
}
