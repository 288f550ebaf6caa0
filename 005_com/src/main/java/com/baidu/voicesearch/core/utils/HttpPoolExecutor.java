/*
 * A thread pool for HTTP work, shared as one lazily created instance. newSourceExecutor builds it
 * on the first call, with three core threads, a ceiling of five and an unbounded deque as its FIFO
 * work queue; later calls return the same object. execute runs a task inline only when
 * executeSynchronously is set, and the only construction passes false, so tasks go to pool
 * threads. calculateBestThreadCount is a separate helper that sizes a pool from the CPU
 * directories and the runtime's processor count.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.Console;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class HttpPoolExecutor extends ThreadPoolExecutor {
  private static final String CPU_LOCATION = "/sys/devices/system/cpu/";
  private static final String CPU_NAME_REGEX = "cpu[0-9]+";
  private static final String TAG = "HttpPool";
  private static final int MAXIMUM_AUTOMATIC_THREAD_COUNT = 5;
  private static final int DEFAULT_CORE_THREAD_COUNT = 3;

  public static final String DEFAULT_SOURCE_EXECUTOR_NAME = "duer";
  public static final String BOOK_EXECUTOR_NAME = "Duer";

  public static HttpPoolExecutor instance;

  /**
   * Double-checked locking: the outer null check skips the lock once the instance exists. The
   * inner check stops two threads that both passed the outer check from each building a pool.
   */
  public static HttpPoolExecutor newSourceExecutor() {
    if (instance == null) {
      synchronized (HttpPoolExecutor.class) {
        if (instance == null) {
          instance = new HttpPoolExecutor(false);
        }
      }
    }
    return instance;
  }

  /**
   * Fixed at construction; when true, execute runs each task on the caller's thread.
   */
  private final boolean executeSynchronously;

  private HttpPoolExecutor(boolean executeSynchronously) {
    // The keep-alive of 0 ms applies only to threads above the core count of three.
    super(DEFAULT_CORE_THREAD_COUNT, MAXIMUM_AUTOMATIC_THREAD_COUNT, 0, TimeUnit.MILLISECONDS,
        new LinkedBlockingDeque<Runnable>());
    this.executeSynchronously = executeSynchronously;
  }

  @Override
  public void execute(Runnable runnable) {
    if (executeSynchronously) {
      runnable.run();
    } else {
      super.execute(runnable);
    }
  }

  private <T> Future<T> maybeWait(Future<T> future) {
    if (executeSynchronously) {
      try {
        future.get();
      } catch (InterruptedException | ExecutionException ex) {
        throw new RuntimeException(ex);
      }
    }
    return future;
  }

  @Override
  protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
    // submit() wraps every task in a plain FutureTask, the same type the base class would use.
    return new FutureTask<T>(runnable, value);
  }

  @Override
  protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
    return new FutureTask<T>(callable);
  }

  /**
   * Calculate best thread count from the cpu directories and the available processors.
   */
  public static int calculateBestThreadCount() {
    File[] cpuDirs;
    try {
      File cpuLocation = new File(CPU_LOCATION);
      final Pattern cpuNamePattern = Pattern.compile(CPU_NAME_REGEX);

      // listFiles returns null when the directory is missing or unreadable; that null becomes a
      // count of 0 below.
      cpuDirs = cpuLocation.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
          return cpuNamePattern.matcher(filename).matches();
        }
      });
    } catch (Throwable ex) {
      Console.log.d(TAG, "Failed to calculate accurate cpu count", ex);
      cpuDirs = null;
    }

    // Example: 8 processors and 8 matching directories give min(5, 8) = 5. Two processors and 4
    // directories give 4. No directories and 1 processor give 1. The result always lies between 1
    // and 5.
    int cpuCount = cpuDirs != null ? cpuDirs.length : 0;
    int bestThreadCount = Math.min(MAXIMUM_AUTOMATIC_THREAD_COUNT,
        Math.max(Math.max(1, Runtime.getRuntime().availableProcessors()), cpuCount));

    return bestThreadCount;
  }
}
