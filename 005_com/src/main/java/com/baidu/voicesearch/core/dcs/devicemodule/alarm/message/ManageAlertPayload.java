package com.baidu.voicesearch.core.dcs.devicemodule.alarm.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * ManageAlert directive: an operation on the alarms that are set.
 */
public class ManageAlertPayload extends Payload implements Serializable {
    public String token;
    public String type;
}
