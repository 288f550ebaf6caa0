/*
 * Turns queued byte arrays into an InputStream delivered to an OnResponseListener, with writing
 * and reading on separate executors. A producer adds to localData.dcsDataQueue and sets isEndData.
 * handleDcsData starts a single writer task. On the first chunk, that task creates a SafeBuffer
 * sized from the chunk and calls fireResponse, which hands the buffer's input stream to the
 * listener on the read executor; the writer then keeps writing chunks into the buffer. Executors
 * created here are shut down by their tasks when done, while executors passed in are never shut
 * down by this class.
 */
package com.baidu.duer.dcs.link.puffer.util;

import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SafeBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class DataToInputStream {
    private final static String TAG = "DataToInputStream";
    /**
     * Public so the producer can fill dcsDataQueue and set isEndData directly.
     */
    public LocalData localData;
    private ExecutorService writeExecutor;
    private ExecutorService readExecutor;
    private OnResponseListener responseListener;
    private FutureTask futureTask;
    private FutureTask readFuture;
    private volatile boolean isInterrupted = false;
    //是否需要关执行线程池
    private volatile boolean neededShutdownExecutor = false;

    public DataToInputStream(OnResponseListener listener) {
        // Marks the executors as owned, since this constructor creates them.
        neededShutdownExecutor = true;
        writeExecutor = Executors.newSingleThreadExecutor();
        readExecutor = Executors.newSingleThreadExecutor();
        responseListener = listener;
        localData = new LocalData();
    }

    public DataToInputStream(ExecutorService writeExecutor, ExecutorService readExecutor,
                             OnResponseListener listener) {
        this.writeExecutor = writeExecutor;
        this.readExecutor = readExecutor;
        responseListener = listener;
        localData = new LocalData();
    }

    private void closeInputStream(SafeBuffer buffer) {
        if (buffer != null) {
            buffer.closeInputStream();
        }
    }

    private void closeOutputStream(SafeBuffer buffer) {
        if (buffer != null) {
            buffer.closeOutputStream();
        }
    }

    private void fireResponse() {
        final SafeBuffer responseBuffer = localData.responseBuffer;
        if (!readExecutor.isShutdown()) {
            // The listener gets the stream synchronously inside this task. Once onResponse returns
            // or throws, the input side is closed, so the listener must finish reading before it
            // returns. If already interrupted, the listener is skipped, but the stream is still
            // closed.
            readFuture = (FutureTask) readExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (responseBuffer != null && !isInterrupted) {
                            LogUtil.ic(TAG, "fireResponse onResponse" + this);
                            responseListener.onResponse(responseBuffer.inputStream());
                        }
                    } catch (Exception e) {
                        LogUtil.ec(TAG, "fireResponse Exception" + this);
                        e.printStackTrace();
                    } finally {
                        closeInputStream(responseBuffer);
                        if (neededShutdownExecutor) {
                            // An owned read executor is shut down after its single task.
                            readExecutor.shutdown();
                        }
                    }
                }
            });
        }
    }

    public void release() {
        sendInterrupt();
    }

    public void sendInterrupt() {
        LogUtil.ic(TAG, "sendInterrupt() " + this);
        isInterrupted = true;
        // Clearing the queue means a writer still running finds nothing more to write.
        localData.dcsDataQueue.clear(); // 停止读取，不接受新数据

        if (neededShutdownExecutor) {
            writeExecutor.shutdown();
        }
        if (futureTask != null) {
            // cancel(true) interrupts a writer waiting in poll. Because isInterrupted is set, the
            // writer then closes the output side and the input side too.
            futureTask.cancel(true);
        }

        if (neededShutdownExecutor) {
            readExecutor.shutdown();
        }
        if (readFuture != null) {
            readFuture.cancel(true);
        }
    }

    // 第一个数据来的时候，根据数据长度确定buffer大小
    // Buffer长度可调整, 目前根据音频数据长度决定。
    private int getBufferSize(byte[] bytes) {
        // Capacity is 8 KB, or twice the first chunk if that chunk is larger: a 5000-byte first
        // chunk gives 8192, and a 10000-byte one gives 20000.
        return bytes.length > (8 * 1024) ? (bytes.length * 2) : (8 * 1024);
    }

    public void handleDcsData() {
        // runOnce makes this take effect only once per LocalData; later calls, and any call after
        // an interrupt, return at once.
        if (!localData.runOnce || isInterrupted) {
            return;
        }
        final LocalData currentData = localData;
        currentData.runOnce = false;
        final LinkedBlockingDeque<byte[]> dcsDataQueue = currentData.dcsDataQueue;
        if (!writeExecutor.isShutdown()) {
            futureTask = (FutureTask) writeExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    LogUtil.ic(TAG, "handleDcsData is run " + this);
                    do {
                        // The writer exits when the end flag is set and the queue is drained, or
                        // on interrupt. Until the flag is set, it keeps polling.
                        if ((currentData.isEndData && dcsDataQueue.size() <= 0)
                                || Thread.currentThread().isInterrupted() || isInterrupted) {
                            break;
                        }
                        try {
                            // The 10 ms timeout lets the loop recheck the end and interrupt flags
                            // while the queue is empty.
                            byte[] data = dcsDataQueue.poll(10, TimeUnit.MILLISECONDS);
                            if (data == null) {
                                continue;
                            }
                            // The buffer and the reader task are created on the first non-null
                            // chunk, so if no data ever arrives the listener is never called.
                            if (currentData.responseBuffer == null) {
                                currentData.responseBuffer = new SafeBuffer(getBufferSize(data));
                                fireResponse();
                            }
                            currentData.responseBuffer.outputStream().write(data);
                            currentData.responseBuffer.outputStream().flush();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            LogUtil.wc(TAG, "InterruptedException，" + this);
                            closeOutputStream(currentData.responseBuffer);
                            break;
                        } catch (IOException e) {
                            LogUtil.wc(TAG, "ioException，" + this);
                            closeOutputStream(currentData.responseBuffer);
                            break;
                        }
                    } while (true);

                    dcsDataQueue.clear();
                    // The output is always closed here. The input side is closed here only on
                    // interrupt; otherwise the reader task closes it after onResponse.
                    closeOutputStream(currentData.responseBuffer);
                    if (Thread.currentThread().isInterrupted() || isInterrupted) {
                        closeInputStream(currentData.responseBuffer);
                    }
                    if (neededShutdownExecutor) {
                        writeExecutor.shutdown();
                    }
                    LogUtil.ic(TAG, "handleDcsData is end " + this);
                }
            });
        } else {
            LogUtil.ec(TAG, "writeExecutor is shutdown " + this);
        }
    }

    public interface OnResponseListener {
        void onResponse(InputStream inputStream);
    }

    /**
     * Per-stream state. runOnce and responseBuffer are package-private and set only by
     * handleDcsData.
     */
    public class LocalData {
        public final LinkedBlockingDeque<byte[]> dcsDataQueue = new LinkedBlockingDeque<>();
        public volatile boolean isEndData = false;
        SafeBuffer responseBuffer;
        volatile boolean runOnce = true;

        LocalData() {
        }
    }
}
