package com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * PhonecallByName directive: the contacts that match the name said.
 */
public class PhonecallByNamePayload extends Payload implements Serializable {
    public List<CandidateCallee> candidateCallees;

    public List<CandidateCallee> getCandidateCallees() {
        return candidateCallees;
    }
}
