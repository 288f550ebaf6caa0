/*
 * Logs and then calls engine.connect(), so a delayed reconnect enters the same operation queue as
 * a direct connect.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import com.baidu.duer.dcs.util.util.LogUtil;

class DelayConnectRunnable implements Runnable {

    final PushEngine engine;

    DelayConnectRunnable(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {

        LogUtil.ic("PushEngine", "delay connect");
        engine.connect();
    }
}
