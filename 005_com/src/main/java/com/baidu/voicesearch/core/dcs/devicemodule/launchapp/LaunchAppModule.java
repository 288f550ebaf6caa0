/*
 * Registers the app-launch capability: the constructor binds the module to the app namespace,
 * clientContext reports a LaunchApp header with an empty payload, and supportPayload maps the
 * TryLaunchApp directive to its payload class.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.launchapp;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.launchapp.message.TryLaunchAppPayload;

import java.util.HashMap;

public class LaunchAppModule extends BaseDeviceModule {

    public LaunchAppModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        Header capabilityHeader = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.LAUNCHAPP);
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
        // The key is getNameSpace() joined directly to TryLaunchApp with no separator, so a lookup
        // key built any other way will not match this entry.
        map.put(getNameSpace() + ApiConstants.Directives.TRYLAUNCHAPP, TryLaunchAppPayload.class);
        return map;
    }
}
