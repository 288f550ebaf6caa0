package com.baidu.voicesearch.core.dcs.framework.uicontrol;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.ClickLinkPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.HandleUnknownUtterancePayload;

/**
 * A screen's answer to the custom interaction namespace: what it offers as client context and what
 * it does when one of its links is said.
 */
public abstract class BaseUiControlHandler {

    public abstract int getId();

    public abstract void onClickLink(ClickLinkPayload payload, Directive directive);

    public abstract void onHandleUnknownUtterance(HandleUnknownUtterancePayload payload);

    public abstract Payload onGenerateClientContextPayload();
}
