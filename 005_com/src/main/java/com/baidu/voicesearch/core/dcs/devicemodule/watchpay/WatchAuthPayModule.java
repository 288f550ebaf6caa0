/*
 * Device module for the watch pay namespace that turns payment and authorization render directives
 * into listener callbacks. supportPayload tells the parser which payload class each directive
 * decodes into. handleDirective routes by header name to a handler, which checks the payload's
 * type and passes it to every registered IRenderWatchAuthPayListener. Callers add and remove
 * listeners, and release clears them all; the reported context is just the event header with an
 * empty payload.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.watchpay;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchAuthPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchPayPayload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WatchAuthPayModule extends BaseDeviceModule {

    /**
     * Iteration over a CopyOnWriteArrayList walks a snapshot, so listeners can be added or removed
     * during a fire loop, even from inside a callback, without ConcurrentModificationException.
     * Such a change takes effect from the next directive on.
     */
    private List<IRenderWatchAuthPayListener> listeners = new CopyOnWriteArrayList<>();

    public WatchAuthPayModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        Header header = new Header(ApiConstants.NAMESPACE, ApiConstants.Events.WATCHAUTHPAY);
        Payload payload = new Payload();
        return new ClientContext(header, payload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.header.getName();
        // A switch on a String throws NullPointerException when the header name is null. Any name
        // other than the two render directives is rejected as an unsupported operation.
        switch (directiveName) {
            case ApiConstants.Directives.RENDERWATCHAUTH:
                handleRenderWatchAuthPayload(directive.getPayload());
                break;
            case ApiConstants.Directives.RENDERWATCHPAY:
                handleRenderWatchPayPayload(directive.getPayload());
                break;
            default:
                throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                        "VoiceOutput cannot handle the directive");
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> config = new HashMap<>();
        config.put(getNameSpace() + ApiConstants.Directives.RENDERWATCHAUTH, RenderWatchAuthPayload.class);
        config.put(getNameSpace() + ApiConstants.Directives.RENDERWATCHPAY, RenderWatchPayPayload.class);
        return config;
    }

    private void handleRenderWatchAuthPayload(Payload payload) {
        // If the parsed payload is not a RenderWatchAuthPayload, for example null or a plain
        // Payload, the directive is dropped silently and no listener hears of it.
        if (payload instanceof RenderWatchAuthPayload) {
            RenderWatchAuthPayload renderWatchAuthPayload = (RenderWatchAuthPayload) payload;
            fireOnRenderWatchAuth(renderWatchAuthPayload);
        }
    }

    private void handleRenderWatchPayPayload(Payload payload) {
        // The same silent drop happens when the payload is not a RenderWatchPayPayload.
        if (payload instanceof RenderWatchPayPayload) {
            RenderWatchPayPayload renderWatchPayPayload = (RenderWatchPayPayload) payload;
            fireOnRenderWatchPay(renderWatchPayPayload);
        }
    }

    public void addRenderWatchAuthPayListener(IRenderWatchAuthPayListener listener) {
        // Adding one listener twice registers it twice, so it gets each callback twice. A single
        // remove drops only the first occurrence.
        listeners.add(listener);
    }

    public void removeRenderWatchAuthPayListener(IRenderWatchAuthPayListener listener) {
        listeners.remove(listener);
    }

    private void fireOnRenderWatchAuth(RenderWatchAuthPayload renderWatchAuthPayload) {
        // Listeners are called in registration order on the thread handling the directive. An
        // exception from one stops the loop and propagates out of handleDirective.
        for (IRenderWatchAuthPayListener listener : listeners) {
            listener.onRenderWatchAuthPayload(renderWatchAuthPayload);
        }
    }

    private void fireOnRenderWatchPay(RenderWatchPayPayload renderWatchPayPayload) {
        for (IRenderWatchAuthPayListener listener : listeners) {
            listener.onRenderWatchPayPayload(renderWatchPayPayload);
        }
    }

    public interface IRenderWatchAuthPayListener {
        void onRenderWatchAuthPayload(RenderWatchAuthPayload renderWatchAuthPayload);

        void onRenderWatchPayPayload(RenderWatchPayPayload renderWatchPayPayload);
    }

}
