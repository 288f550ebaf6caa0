// Stand-in for the DCS SDK: a directive from the cloud, with its parsed payload and its JSON.
package com.baidu.duer.dcs.util.message;

import org.json.JSONObject;

public class Directive {
    public Header header;
    public Payload payload;
    public String rawPayload;
    public JSONObject jsonObjectDirective;

    public String getName() {
        return header == null ? null : header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    public JSONObject getJsonObjectDirective() {
        return jsonObjectDirective;
    }

    @Override
    public String toString() {
        if (jsonObjectDirective != null) {
            return jsonObjectDirective.toString();
        }
        return "Directive{header=" + header + ", payload=" + rawPayload + "}";
    }
}
