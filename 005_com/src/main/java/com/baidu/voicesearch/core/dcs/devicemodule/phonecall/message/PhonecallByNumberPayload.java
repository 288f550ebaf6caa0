/*
 * Holds the single callee of a call by number; the number itself is reached through getCallee and
 * then that callee's getPhoneNumber.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * PhonecallByNumber directive: the number to call.
 */
public class PhonecallByNumberPayload extends Payload implements Serializable {
    public CandidateCalleeNumber callee;

    public CandidateCalleeNumber getCallee() {
        return callee;
    }
}
