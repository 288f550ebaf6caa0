// Stand-in for the DCS SDK: one piece of client context (a header and its state payload).
package com.baidu.duer.dcs.util.message;

public class ClientContext {
    private Header header;
    private Payload payload;

    public ClientContext(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }
}
