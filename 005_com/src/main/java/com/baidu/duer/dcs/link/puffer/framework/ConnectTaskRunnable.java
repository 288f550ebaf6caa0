/*
 * Queued connect step for PushEngine: when the handler runs it, it logs and asks
 * DcsLongConnectionService to connect under the task's uuid, which PushEngine later matches
 * against the result's userRequestId.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.speech.dcs.connection.DcsLongConnectionService;

/**
 * 主动调用connect的唯一地方
 */
class ConnectTaskRunnable implements Runnable {
    final PushEngine engine;
    final PushEngine.LcOperationTask task;

    ConnectTaskRunnable(PushEngine engine, PushEngine.LcOperationTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        LogUtil.ic("PushEngine", "real connect() uuid:" + task.uuid);
        // task.uuid is read at run time, so a retried task connects under the fresh uuid it was
        // given.
        DcsLongConnectionService.connect(task.uuid);
    }
}
