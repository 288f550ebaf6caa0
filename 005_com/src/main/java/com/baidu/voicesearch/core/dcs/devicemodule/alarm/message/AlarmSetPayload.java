/*
 * Four public string fields and no logic; implementing Serializable lets it go through standard
 * Java serialization.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.alarm.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * SetAlert directive: an alarm to set.
 */
public class AlarmSetPayload extends Payload implements Serializable {
    public String token;
    public String type;
    public String scheduledTime;
    public String content;
}
