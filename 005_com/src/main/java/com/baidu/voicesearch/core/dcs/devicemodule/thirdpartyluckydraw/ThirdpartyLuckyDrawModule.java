/*
 * Device module for the lucky-draw namespace. It reports a context made of the event header and an
 * empty payload. It also maps the lucky-draw directive to ThirdpartyLuckyDrawPayload, so incoming
 * messages with that name can be parsed into that class.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;

import java.util.HashMap;

public class ThirdpartyLuckyDrawModule extends BaseDeviceModule {

    public ThirdpartyLuckyDrawModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // The header carries only the namespace and event name, and the bare Payload adds no
        // fields to the reported context.
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.LUCKYDRAW);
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
        // The key is the namespace joined straight onto the directive name with no separator. With
        // NAMESPACE this gives "...watch.luckyDrawLuckyDraw", so any lookup must build the key the
        // same way.
        payloadHashMap.put(getNameSpace() + ApiConstants.Directives.LUCKYDRAW, ThirdpartyLuckyDrawPayload.class);
        return payloadHashMap;
    }

}
