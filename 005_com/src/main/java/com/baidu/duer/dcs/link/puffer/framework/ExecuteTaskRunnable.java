/*
 * Runs engine.executeTask for one queued task, so the call can be posted to a Handler as a
 * Runnable.
 */
package com.baidu.duer.dcs.link.puffer.framework;

class ExecuteTaskRunnable implements Runnable {
    final PushEngine engine;
    final PushEngine.LcOperationTask task;

    ExecuteTaskRunnable(PushEngine engine, PushEngine.LcOperationTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        engine.executeTask(task);
    }
}
