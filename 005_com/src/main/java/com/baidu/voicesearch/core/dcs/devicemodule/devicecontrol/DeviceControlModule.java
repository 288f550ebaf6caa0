/*
 * Declares the device control capability to the message framework: the constructor binds the
 * module to the device control namespace, clientContext reports an empty capability payload, and
 * supportPayload tells the framework which class each brightness directive is parsed into.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.devicecontrol;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.devicecontrol.message.AdjustBrightnessPayload;

import java.util.HashMap;

public class DeviceControlModule extends BaseDeviceModule {

    public DeviceControlModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // Each call builds a new header and empty payload, so no context state is kept between
        // calls.
        Header capabilityHeader = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.DEVICECONTROL);
        Payload capabilityPayload = new Payload();

        return new ClientContext(capabilityHeader, capabilityPayload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.header.getName();
        Payload directivePayload = directive.getPayload();
    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Each key is getNameSpace() followed directly by the directive name, with no separator;
        // if that is NAMESPACE, the key ends in device_controlAdjustBrightness. Both directives
        // share one payload class.
        map.put(getNameSpace() + ApiConstants.Directives.ADJUSTBRIGHTNESS, AdjustBrightnessPayload.class);
        map.put(getNameSpace() + ApiConstants.Directives.SETBRIGHTNESS, AdjustBrightnessPayload.class);
        return map;
    }

}
