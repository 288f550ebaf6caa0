package com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message;

import java.io.Serializable;

/**
 * The number of a call by number.
 */
public class CandidateCalleeNumber implements Serializable {
    public String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
