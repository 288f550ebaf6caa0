/*
 * Queued disconnect step for PushEngine: when the handler runs it, it logs and asks
 * DcsLongConnectionService to disconnect under the task's uuid, read at run time.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.speech.dcs.connection.DcsLongConnectionService;

class DisconnectTaskRunnable implements Runnable {
    final PushEngine engine;
    final PushEngine.LcOperationTask task;

    DisconnectTaskRunnable(PushEngine engine, PushEngine.LcOperationTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        LogUtil.ic("PushEngine", "real disConnect() uuid:" + task.uuid);
        DcsLongConnectionService.disConnect(task.uuid);
    }
}
