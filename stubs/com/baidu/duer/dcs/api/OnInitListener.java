// Stand-in for the DCS SDK: told when the SDK has started.
package com.baidu.duer.dcs.api;

public interface OnInitListener {
    void onInitSuccess();
}
