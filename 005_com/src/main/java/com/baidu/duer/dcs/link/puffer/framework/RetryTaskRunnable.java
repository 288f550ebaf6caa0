/*
 * Runs engine.executeTask for one task, so the call can be posted to a Handler as a Runnable.
 */
package com.baidu.duer.dcs.link.puffer.framework;

class RetryTaskRunnable implements Runnable {
    final PushEngine engine;
    final PushEngine.LcOperationTask task;

    RetryTaskRunnable(PushEngine engine, PushEngine.LcOperationTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        engine.executeTask(task);
    }
}
