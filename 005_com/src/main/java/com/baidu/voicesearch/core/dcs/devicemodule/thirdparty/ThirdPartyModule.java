/*
 * Registers the third-party watch namespace with the device framework, mapping the CustomResult
 * and HideNextAsrResult directives to their payload classes. It reports a LearnEnglish context
 * whose payload is empty. handleDirective has an empty body, so directives routed to this module
 * produce no effect here.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdparty;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderHideAsrResultPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderThirdPartyPayload;

import java.util.HashMap;

public class ThirdPartyModule extends BaseDeviceModule {

    public ThirdPartyModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // A new context holding a plain, empty Payload is created on every call.
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.LEARNENGLISH);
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
        // Keys use the same namespace-plus-name form, with no separator, as
        // SpeakerControllerDeviceModule.
        HashMap<String, Class<?>> supportType = new HashMap<>();
        supportType.put(getNameSpace() + ApiConstants.Directives.CUSTOMRESULT, RenderThirdPartyPayload.class);
        supportType.put(getNameSpace() + ApiConstants.Directives.HIDENEXTASRRESULT, RenderHideAsrResultPayload.class);
        return supportType;
    }
}
