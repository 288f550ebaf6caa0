/*
 * Reports a settings-state client context that carries whether child-friendly mode is on, and it
 * handles no directives. The context is built on the first clientContext() call and cached.
 * Because the mode is fixed in the constructor, every later call returns that same cached object
 * with the same mode.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.settings;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.devicemodule.settings.message.SettingsStatePayload;

import java.util.HashMap;

public class SettingsStateModule extends BaseDeviceModule {

    public static final String NAME = "SettingsState";
    public static final String NAMESPACE = "ai.dueros.device_interface.settings";
    /**
     * Set only by the two-argument constructor and never changed afterwards; the one-argument
     * constructor leaves it false.
     */
    private boolean mChildMode = false;
    private ClientContext mClientContext;

    public SettingsStateModule(IMessageSender messageSender) {
        super(SettingsStateModule.NAMESPACE, messageSender);
    }

    public SettingsStateModule(IMessageSender messageSender, boolean mode) {
        super(SettingsStateModule.NAMESPACE, messageSender);
        mChildMode = mode;
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // No directive payload types are registered for this namespace.
        return null;
    }

    @Override
    public ClientContext clientContext() {
        // The cache is consistent only because mChildMode cannot change after construction.
        if (mClientContext == null) {
            Header header = new Header(SettingsStateModule.NAMESPACE, SettingsStateModule.NAME);
            SettingsStatePayload payload = new SettingsStatePayload(mChildMode);
            mClientContext = new ClientContext(header, payload);
        }
        return mClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }

    @Override
    public void release() {

    }
}
