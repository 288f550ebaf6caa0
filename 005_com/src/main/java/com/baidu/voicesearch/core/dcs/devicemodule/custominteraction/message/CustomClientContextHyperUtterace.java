package com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message;

import java.io.Serializable;
import java.util.List;

/**
 * One link the user can say: the utterances that open it, and its url.
 */
public class CustomClientContextHyperUtterace implements Serializable {
    public String url;
    public List<String> utterances;
    public String type = "link";

    public CustomClientContextHyperUtterace(List<String> utterances, String url) {
        this.utterances = utterances;
        this.url = url;
    }
}
