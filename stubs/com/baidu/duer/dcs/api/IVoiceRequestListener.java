// Stand-in for the DCS SDK: told when a voice request has been cancelled.
package com.baidu.duer.dcs.api;

public interface IVoiceRequestListener {
    void onSucceed();
}
