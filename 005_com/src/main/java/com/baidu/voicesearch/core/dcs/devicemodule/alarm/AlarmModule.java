/*
 * Registers a device module under the alert_nlu namespace that declares payload classes for
 * SetAlert and ManageAlert directives and reports an empty alarm context. handleDirective and
 * release have empty bodies, so a directive that reaches this module is neither acted on nor
 * rejected here.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.alarm;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.alarm.message.AlarmSetPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.alarm.message.ManageAlertPayload;

import java.util.HashMap;

public class AlarmModule extends BaseDeviceModule {

    public AlarmModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
    }

    @Override
    public void release() {
    }

    @Override
    public ClientContext clientContext() {
        // The context carries only a header named by Events.ALARM and an empty Payload.
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.ALARM);
        Payload payload = new Payload();
        return new ClientContext(header, payload);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Keys join namespace and directive name with no separator, e.g.
        // "ai.dueros.device_interface.extensions.alert_nluSetAlert".
        map.put(getNameSpace() + ApiConstants.Directives.SETALERT, AlarmSetPayload.class);
        map.put(getNameSpace() + ApiConstants.Directives.MANAGEALERT, ManageAlertPayload.class);
        return map;
    }
}
