// Stand-in for the DCS SDK: sends an event to the cloud.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.Event;

public interface IMessageSender {
    void sendEvent(String messageId, Event event, IResponseListener responseListener);
}
