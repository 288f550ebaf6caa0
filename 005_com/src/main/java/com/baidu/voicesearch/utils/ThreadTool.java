/*
 * Creates three executors lazily on first request and reuses them afterwards. The IO pool is
 * cached and unbounded. Light tasks run one at a time in submission order on a single thread.
 * Shared work runs on a fixed pool of two threads. The getters are synchronized, so concurrent
 * first calls still create one pool each.
 */
package com.baidu.voicesearch.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：IO（文件、网络）、轻量任务与共享任务各一个。
 */
public class ThreadTool {

    private static ExecutorService ioExecutor;
    private static ExecutorService lightExecutor;
    private static ExecutorService sharedExecutor;

    public static synchronized ExecutorService getIOExecutor() {
        if (ioExecutor == null) {
            ioExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("io"));
        }
        return ioExecutor;
    }

    public static synchronized ExecutorService getLightExecutor() {
        if (lightExecutor == null) {
            lightExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("light"));
        }
        return lightExecutor;
    }

    public static synchronized ExecutorService getSharedExecutor() {
        if (sharedExecutor == null) {
            sharedExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory("shared"));
        }
        return sharedExecutor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThreadTool-" + name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so pending tasks do not delay process
            // exit. Threads are named like "ThreadTool-io-3".
            thread.setDaemon(true);
            return thread;
        }
    }
}
