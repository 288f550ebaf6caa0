package com.baidu.voicesearch.core.dcs.devicemodule.botappsdk.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * Open directive of the bot app namespace: a page to open.
 */
public class OpenPayload extends Payload implements Serializable {
    public String url;
}
