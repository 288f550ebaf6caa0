package com.baidu.voicesearch.core.dcs.devicemodule.authentication.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * Payload of the LoginSucceeded event: the token of the login.
 */
public class LoginSuccessedPayload extends Payload implements Serializable {
    public String token;

    public void setToken(String token) {
        this.token = token;
    }
}
