/*
 * Receives long-connection callbacks and routes them by type: connection status and errors go to
 * the PushEngine handlers, data goes to its DataSender, and a wakeup update makes the client
 * restart wakeup. Other types are only logged.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.speech.LcMessageListener;

class MessageListener implements LcMessageListener {

    final PushEngine engine;

    MessageListener(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onEvent(String type, String params, byte[] data, int gsn, int isLast, String messageId) {
        // Data is always logged as text here, with "null" when absent.
        LogUtil.dc("PushEngine", new StringBuilder()
                .append("LcMessageListener onEvent() type:").append(type)
                .append(" params:").append(params)
                .append(" messageId:").append(messageId)
                .append(" data").append(data != null ?
                        new String(data) : "null").toString());

        if ("lc.connect.status".equals(type)) {
            LogUtil.ic("PushEngine", "LC_CONTROL_STATUS params:" + params);
            engine.handleConnectedStatus(params);
        } else if ("lc.error".equals(type)) {
            LogUtil.ec("PushEngine", "LC_CONTROL_ERROR params:" + params);
            engine.handleConnectedError(params);
        } else if ("lc.data".equals(type)) {
            engine.dispatcher.sendData(type, params, data, isLast, messageId);
        }
        else if ("lc.wk.update".equals(type)) {

            // Only the restart is triggered; params and data of this message are not used.
            engine.client.onRestartWakeup();

        }
    }
}
