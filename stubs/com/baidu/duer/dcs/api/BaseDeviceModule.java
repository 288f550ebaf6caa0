// Stand-in for the DCS SDK: base of every device module (one namespace; handles its directives,
// reports its client context and names the payload class of each directive it takes).
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;

public abstract class BaseDeviceModule {
    private final String nameSpace;
    protected IMessageSender messageSender;

    public BaseDeviceModule(String nameSpace) {
        this(nameSpace, null);
    }

    public BaseDeviceModule(String nameSpace, IMessageSender messageSender) {
        this.nameSpace = nameSpace;
        this.messageSender = messageSender;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public abstract ClientContext clientContext();

    public abstract void handleDirective(Directive directive) throws HandleDirectiveException;

    public abstract void release();

    public abstract HashMap<String, Class<?>> supportPayload();
}
