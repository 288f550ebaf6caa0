package com.baidu.voicesearch.core.dcs.devicemodule.authentication.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * RequireLogin directive: the cloud asks the user to log in.
 */
public class RequireLoginPayload extends Payload implements Serializable {
    public String token;
}
