/*
 * Device module for the notify namespace. It reports a context built from the lowercase "notify"
 * event header and an empty payload. It tells the payload parser that two of this namespace's
 * directives decode into ThirdpartyNotifyPayload.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;

import java.util.HashMap;

public class ThirdpartyNotifyModule extends BaseDeviceModule {

    public ThirdpartyNotifyModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.NOTIFY);
        Payload payload = new Payload();
        return new ClientContext(header, payload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> payloadHashMap = new HashMap<>();
        // Both keys map to one payload class, so the parsed object alone does not show which
        // directive produced it; the directive's header name does. Keys are the namespace plus the
        // name with no separator, e.g. "...watch.notifyActivity".
        payloadHashMap.put(getNameSpace() + ApiConstants.Directives.ACTIVITY, ThirdpartyNotifyPayload.class);
        payloadHashMap.put(getNameSpace() + ApiConstants.Directives.LUCKYDRAW, ThirdpartyNotifyPayload.class);
        return payloadHashMap;
    }

}
