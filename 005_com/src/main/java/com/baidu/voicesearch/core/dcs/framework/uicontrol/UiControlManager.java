/*
 * Keeps one process-wide instance that holds the current handler and registers a device module for
 * the custom interaction namespace with the SDK. init sets the handler and then adds a new module;
 * release clears the handler only if it is the one passed in. The module reads the handler on each
 * use. It reports the handler's client context payload and passes ClickLink and
 * HandleUnknownUtterance directives on to it. With no handler, it sends an empty payload and drops
 * directives.
 */
package com.baidu.voicesearch.core.dcs.framework.uicontrol;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.ClickLinkPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message.HandleUnknownUtterancePayload;

import java.util.HashMap;

/**
 * Registers the custom interaction device module with the SDK and hands its directives to the
 * handler given to init.
 */
public class UiControlManager {
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.custom_user_interaction";
    public static final String CLICK_LINK = "ClickLink";
    public static final String HANDLE_UNKNOWN_UTTERANCE = "HandleUnknownUtterance";
    public static final String CLIENT_CONTEXT = "CustomClientContext";

    private static final UiControlManager INSTANCE = new UiControlManager();

    /**
     * Marked volatile so the module, which reads it without locking, sees the latest handler set
     * by init or release.
     */
    private volatile BaseUiControlHandler handler;

    public static UiControlManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(BaseUiControlHandler uiControlHandler) {
        handler = uiControlHandler;
        // Creates a new module instance on every call, even when init has run before.
        DuerSdkManager.getDuerSdk().putDeviceModule(new CustomInteractionModule());
    }

    public boolean isInit() {
        return handler != null;
    }

    /**
     * Only the handler that is in place is released.
     */
    public synchronized void release(BaseUiControlHandler uiControlHandler) {
        // Compared by reference, so a handler that has already been replaced cannot clear the one
        // that followed it: init(a), init(b), release(a) leaves b in place.
        if (handler == uiControlHandler) {
            handler = null;
        }
    }

    private class CustomInteractionModule extends BaseDeviceModule {

        CustomInteractionModule() {
            super(NAMESPACE);
        }

        @Override
        public ClientContext clientContext() {
            // Read once into a local so that a release running at the same time cannot make it
            // null between the check and the call.
            BaseUiControlHandler current = handler;
            Payload payload = current == null ? new Payload() : current.onGenerateClientContextPayload();
            return new ClientContext(new Header(NAMESPACE, CLIENT_CONTEXT), payload);
        }

        @Override
        public void handleDirective(Directive directive) throws HandleDirectiveException {
            BaseUiControlHandler current = handler;
            if (current == null) {
                return;
            }
            Payload payload = directive.getPayload();
            // The name and the payload class must both match; a ClickLink whose payload is of
            // another class falls through to the exception.
            if (CLICK_LINK.equals(directive.getName()) && payload instanceof ClickLinkPayload) {
                current.onClickLink((ClickLinkPayload) payload, directive);
            } else if (HANDLE_UNKNOWN_UTTERANCE.equals(directive.getName())
                    && payload instanceof HandleUnknownUtterancePayload) {
                current.onHandleUnknownUtterance((HandleUnknownUtterancePayload) payload);
            } else {
                throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                        "custom interaction cannot handle the directive " + directive.getName());
            }
        }

        @Override
        public void release() {
        }

        @Override
        public HashMap<String, Class<?>> supportPayload() {
            HashMap<String, Class<?>> map = new HashMap<>();
            // Each key is the namespace and the directive name joined with no separator, so the
            // namespace string followed directly by ClickLink.
            map.put(NAMESPACE + CLICK_LINK, ClickLinkPayload.class);
            map.put(NAMESPACE + HANDLE_UNKNOWN_UTTERANCE, HandleUnknownUtterancePayload.class);
            return map;
        }
    }
}
