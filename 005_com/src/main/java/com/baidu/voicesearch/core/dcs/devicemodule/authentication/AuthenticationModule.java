/*
 * Receives authentication directives, turns RequireLogin ones into callbacks on registered
 * listeners, and rejects every other directive name. supportPayload maps RequireLogin to
 * RequireLoginPayload so the directive arrives carrying that payload. handleRequireLoginPayload
 * passes it to each listener in the order they were added. release drops all listeners, and the
 * context reported is an empty payload under the Authentication event name.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.authentication;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.RequireLoginPayload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthenticationModule extends BaseDeviceModule {

    public interface IAuthenticationListener {
        void onRequireLoginPayload(RequireLoginPayload payload);
    }

    /**
     * Copy-on-write lets listeners be added or removed, even from inside a callback, while
     * fireOnRequireLogin walks a snapshot; a listener added twice is called twice.
     */
    private List<IAuthenticationListener> listeners = new CopyOnWriteArrayList<>();

    public AuthenticationModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.header.getName();
        if (directiveName.equals(ApiConstants.Directives.REQUIRELOGIN)) {
            handleRequireLoginPayload(directive.getPayload());
        } else {
            // Any other name, LoginSucceeded included, is reported as UNSUPPORTED_OPERATION.
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive");
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public ClientContext clientContext() {
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.AUTHENTICATION);
        Payload payload = new Payload();
        return new ClientContext(header, payload);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + ApiConstants.Directives.REQUIRELOGIN, RequireLoginPayload.class);
        return map;
    }

    private void handleRequireLoginPayload(Payload payload) {
        // A payload of another type, or null, is dropped without notifying anyone.
        if (payload instanceof RequireLoginPayload) {
            RequireLoginPayload requireLoginPayload = (RequireLoginPayload) payload;
            fireOnRequireLogin(requireLoginPayload);
        }
    }

    public void addAuthenticationListener(IAuthenticationListener listener) {
        listeners.add(listener);
    }

    public void removeAuthenticationListener(IAuthenticationListener listener) {
        // Removes one occurrence of the listener; a listener that was never added leaves the list
        // unchanged.
        listeners.remove(listener);
    }

    private void fireOnRequireLogin(RequireLoginPayload payload) {
        for (IAuthenticationListener listener : listeners) {
            listener.onRequireLoginPayload(payload);
        }
    }
}
