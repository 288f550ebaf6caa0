// Stand-in for the DCS SDK: the alerts module; it reports that no alert is set on the device.
package com.baidu.duer.dcs.devicemodule.alerts;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertsDeviceModule extends BaseDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.alerts";

    public static class AlertsStatePayload extends Payload {
        public List<Object> allAlerts = new ArrayList<>();
        public List<Object> activeAlerts = new ArrayList<>();
    }

    public AlertsDeviceModule(IMessageSender messageSender) {
        super(NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return new ClientContext(new Header(NAMESPACE, "AlertsState"), new AlertsStatePayload());
    }

    /**
     * This stub drops every directive, unlike the SDK's alerts module, which acts on SetAlert and
     * DeleteAlert; here the alert lists always stay empty.
     */
    @Override
    public void handleDirective(Directive directive) {
    }

    @Override
    public void release() {
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return new HashMap<>();
    }
}
