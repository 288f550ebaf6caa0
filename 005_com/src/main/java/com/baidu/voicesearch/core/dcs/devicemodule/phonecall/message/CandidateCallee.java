package com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message;

import java.io.Serializable;

/**
 * A contact the cloud matched for a call by name.
 */
public class CandidateCallee implements Serializable {
    public String contactName;
}
