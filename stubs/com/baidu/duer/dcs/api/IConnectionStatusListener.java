// Stand-in for the DCS SDK: told when the link to the cloud goes up or down.
package com.baidu.duer.dcs.api;

public interface IConnectionStatusListener {
    enum ConnectionStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    void onConnectStatus(ConnectionStatus connectionStatus);
}
