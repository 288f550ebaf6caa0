package com.baidu.voicesearch.core.dcs.devicemodule.screen;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * A screen payload that carries the token of what it shows.
 */
public class TokenPayload extends Payload implements Serializable {
    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
