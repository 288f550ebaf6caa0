/*
 * Reports the device position as client context: each clientContext call reads the current
 * longitude and latitude from the SDK's location handler and wraps them in a LocationPayload under
 * a GpsState header. The module keeps no position state of its own.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.location;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import java.util.HashMap;

public class LocationModule extends BaseDeviceModule{

    public LocationModule(String nameSpace, IMessageSender messageSender) {
        super(nameSpace, messageSender);
    }

    public final static String NAMESPACE = "ai.dueros.device_interface.location";
    public final static String NAME = "GpsState";

    public LocationModule(String namespacePrefix) {
        super(namespacePrefix);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }

    @Override
    public ClientContext clientContext() {
        return getClientContext();
    }

    @Override
    public void release() {

    }

    private ClientContext getClientContext(){
        // The header always uses the NAMESPACE constant, whatever namespace was passed to either
        // constructor.
        Header header = new Header(NAMESPACE, NAME);
        double longtitude =0;
        double latitude = 0;
        // With no location handler both coordinates stay 0, so a context is still produced instead
        // of an error.
        if(DuerSdkManager.getDuerSdk().getLocationHandler() != null){
            longtitude = DuerSdkManager.getDuerSdk().getLocationHandler().getLongitude();
            latitude = DuerSdkManager.getDuerSdk().getLocationHandler().getLatitude();
        }
        // Every payload carries the same fixed coordinate system label, BD09.
        LocationPayload locationPayload = new LocationPayload(longtitude, latitude, "BD09");
        return new ClientContext(header, locationPayload);
    }

}
