/*
 * Payload whose public flag SettingsStateModule serializes as the child-friendly setting in its
 * client context.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.settings.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SettingsStatePayload extends Payload {
    public boolean childFriendlyMode;

    public SettingsStatePayload(boolean childMode) {
        childFriendlyMode = childMode;
    }

}
