/*
 * Directive payload whose Gson SerializedName annotations map the JSON keys target and brightness
 * onto two public string fields.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.devicecontrol.message;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdjustBrightnessPayload  extends Payload implements Serializable {
    @SerializedName("target")
    public String target;
    @SerializedName("brightness")
    public String brightness;
}
