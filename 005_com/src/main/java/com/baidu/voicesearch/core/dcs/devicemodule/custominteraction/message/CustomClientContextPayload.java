/*
 * Carries the client context that the custom interaction module reports: a general-utterances flag
 * and the list of links, each with the utterances that open it. The constructor stores both values
 * as given, with no copy and no null check.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * The custom interaction client context: the links the user can open by voice.
 */
public class CustomClientContextPayload extends Payload implements Serializable {
    public boolean enableGeneralUtterances;
    public List<CustomClientContextHyperUtterace> hyperUtterances;

    public CustomClientContextPayload(boolean enableGeneralUtterances,
                                      List<CustomClientContextHyperUtterace> hyperUtterances) {
        this.enableGeneralUtterances = enableGeneralUtterances;
        this.hyperUtterances = hyperUtterances;
    }
}
