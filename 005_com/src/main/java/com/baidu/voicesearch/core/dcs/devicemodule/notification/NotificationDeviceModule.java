/*
 * Registers the notifications capability: clientContext reports a SetIndicator header with an
 * empty payload, and supportPayload maps SetIndicator messages in this namespace to
 * SetIndicatorPayload.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.notification;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.notification.message.SetIndicatorPayload;

import java.util.HashMap;

public class NotificationDeviceModule extends BaseDeviceModule{
    public NotificationDeviceModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // Each call builds a fresh header and empty payload.
        Header capabilityHeader = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.SET_INDICATOR);
        Payload capabilityPayload = new Payload();

        return new ClientContext(capabilityHeader, capabilityPayload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // The same SetIndicator name serves as both the header name and the key suffix. The key is
        // getNameSpace() followed directly by SetIndicator, with no separator, so changing the
        // constant changes both.
        map.put(getNameSpace() + ApiConstants.Events.SET_INDICATOR, SetIndicatorPayload.class);
        return map;
    }
}
