/*
 * Offers one sendData call taking identifiers, a byte buffer and count.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

public class DataSender {
    public void sendData(String sn, String streamId, byte[] buffer, int bytesRead, String cid) {
        throw null;
    }
}
