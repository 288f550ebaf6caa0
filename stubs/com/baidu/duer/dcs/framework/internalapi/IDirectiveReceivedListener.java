// Stand-in for the DCS SDK: told of every directive the cloud pushes.
package com.baidu.duer.dcs.framework.internalapi;

import com.baidu.duer.dcs.util.message.Directive;

public interface IDirectiveReceivedListener {
    void onDirective(Directive directive);
}
