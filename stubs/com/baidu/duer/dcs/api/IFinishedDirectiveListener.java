// Stand-in for the DCS SDK: told when a directive has been handed to its module and listeners.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.Directive;

public interface IFinishedDirectiveListener {
    void onFinishedDirective(Directive directive);
}
