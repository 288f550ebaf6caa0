/*
 * Device module for voice input that handles no directives and declares no payload types; its only
 * job is to supply a client context. On every context request it builds a fresh VoiceInputHeader
 * for the ListenStarted name. That header has an empty message id and a dialog request id taken
 * from DialogRequestIdHandler. It pairs the header with a payload whose profile is empty.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.voiceInput;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;

public class VoiceInputModule extends BaseDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.voice_input";
    public static final String NAME = "ListenStarted";

    public static String messageId;
    public static String dialogRequestId;

    public VoiceInputModule(String namespace) {
        super(namespace);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // don't need to do anything
    }

    @Override
    public void release() {
        // don't need to do anything
    }

    @Override
    public ClientContext clientContext() {
        return getClientContext();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Returning null means no directive payloads are registered for this namespace.
        return null;
    }

    /**
     * 获取客户端上下文，带 dialog_request_id
     */
    private ClientContext getClientContext() {
        // The id starts empty so the header still builds when no handler instance exists.
        // Otherwise createActiveDialogRequestId runs on every clientContext call, not once per
        // module.
        String dRid = "";
        if (DialogRequestIdHandler.getInstance() != null) {
            dRid = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        }

        VoiceInputHeader voiceInputHeader = new VoiceInputHeader(NAMESPACE, NAME, "", dRid);
        VoiceInputPatload voiceInputPatload = new VoiceInputPatload("");
        return new ClientContext(voiceInputHeader, voiceInputPatload);
    }
}
