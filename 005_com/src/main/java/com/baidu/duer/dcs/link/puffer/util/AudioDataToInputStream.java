/*
 * Pumps audio chunks from a blocking deque into a SafeBuffer so they can be read as a stream.
 * Producers add byte arrays to blockingDeque and set isEndData when done. start submits one writer
 * task on the TTS async caller, which copies chunks into safeBuffer's output stream until the
 * deque is drained after the end flag, or until an interrupt. sendInterrupt or release stops the
 * writer and closes both ends of the buffer.
 */
package com.baidu.duer.dcs.link.puffer.util;

import com.baidu.duer.dcs.util.async.AsyncCaller;
import com.baidu.duer.dcs.util.async.ThreadPoolManager;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SafeBuffer;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AudioDataToInputStream {
    private final static String TAG = "AudioDataToInputStream";
    private final static int BUFFER_SIZE = 1024;
    /**
     * Set by the producer. The writer keeps going after it becomes true until the deque is empty.
     */
    public volatile boolean isEndData;
    //音频信息队列
    public LinkedBlockingDeque<byte[]> blockingDeque = new LinkedBlockingDeque<>();
    /**
     * Readers use this buffer's input side; the writer closes the output side when it finishes.
     */
    public SafeBuffer safeBuffer = new SafeBuffer(BUFFER_SIZE);
    private volatile boolean isInterrupted = false;
    private AsyncCaller asyncCaller;
    private Future writeFutureTask;

    public AudioDataToInputStream() {
        asyncCaller = ThreadPoolManager.getInstance().getTtsAsyncCaller();
    }

    private void startWrite() {
        LogUtil.ic(TAG, "Decoder-startWrite");
        // If interrupted before start, both streams are closed at once and nothing is ever
        // written.
        if (isInterrupted) {
            safeBuffer.closeOutputStream();
            safeBuffer.closeInputStream();
            blockingDeque.clear();
            LogUtil.wc(TAG, "Decoder-startWrite isInterrupted return");
            return;
        }
        //写音频数据线程
        writeFutureTask = asyncCaller.submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.ic(TAG, "startWrite run:" + this);
                boolean isInputStreamReady = true;
                // The poll times out after 10 ms, so the end and interrupt flags are rechecked
                // even when no data arrives.
                while ((!isEndData || blockingDeque.size() > 0) && !Thread.currentThread()
                        .isInterrupted() && !isInterrupted) {
                    try {
                        byte[] bytes = blockingDeque.poll(10, TimeUnit.MILLISECONDS);
                        if (bytes != null) {
                            // 先输出第一个1024，然后拆分剩下的数据写入再输出
                            if (isInputStreamReady && bytes.length > BUFFER_SIZE) {
                                LogUtil.ic(TAG, "Audio-write-before:" + bytes.length);
                                byte[] written = new byte[BUFFER_SIZE];
                                System.arraycopy(bytes, 0, written, 0, BUFFER_SIZE);

                                safeBuffer.outputStream().write(written);
                                safeBuffer.outputStream().flush();
                                LogUtil.ic(TAG, "1024 byte Audio flush-done");

                                byte[] writtenAfter = new byte[bytes.length - BUFFER_SIZE];
                                System.arraycopy(bytes, BUFFER_SIZE, writtenAfter, 0, bytes.length - BUFFER_SIZE);

                                safeBuffer.outputStream().write(writtenAfter);
                                safeBuffer.outputStream().flush();
                                isInputStreamReady = false;
                                continue;
                            }
                            safeBuffer.outputStream().write(bytes);
                            safeBuffer.outputStream().flush();
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt status so the check after the loop sees it and
                        // also closes the input side.
                        Thread.currentThread().interrupt();
                        LogUtil.wc(TAG, "InterruptedException," + this);
                        safeBuffer.closeOutputStream();
                        break;
                    } catch (IOException e) {
                        LogUtil.wc(TAG, "ioException," + this);
                        safeBuffer.closeOutputStream();
                        break;
                    }
                }
                blockingDeque.clear();
                // The output is always closed at the end. The input side is closed only on
                // interrupt, so after a normal end a reader can still drain what was written.
                safeBuffer.closeOutputStream(); //writeEnd
                if (Thread.currentThread().isInterrupted() || isInterrupted) {
                    safeBuffer.closeInputStream();
                }
                LogUtil.ic(TAG, "handleAudioData is end " + this);
            }
        });
    }

    public void release() {
        sendInterrupt();
    }

    public void sendInterrupt() {
        LogUtil.ic(TAG, "sendInterrupt() " + this);
        isInterrupted = true;
        if (writeFutureTask != null) {
            // cancel(true) interrupts the writer thread, which leaves its poll through
            // InterruptedException.
            writeFutureTask.cancel(true);
        }

        safeBuffer.closeOutputStream(); //write stop
        safeBuffer.closeInputStream();  // read stop
        blockingDeque.clear();
    }

    /**
     * Launches the writer. If the async caller is already shut down, it instead closes both
     * streams and empties the deque, so no reader is left with a buffer that is never written or
     * closed.
     */
    public void start() {
        if (!asyncCaller.isShutdown()) {
            startWrite();
        } else {
            safeBuffer.closeOutputStream();
            safeBuffer.closeInputStream();
            blockingDeque.clear();
            LogUtil.wc(TAG, "asyncCaller is shutdown!" + this);
        }
    }
}
