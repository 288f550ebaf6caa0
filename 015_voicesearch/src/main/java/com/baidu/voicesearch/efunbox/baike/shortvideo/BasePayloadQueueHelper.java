/*
 * Holds a queue of pending payloads that handleNewPayload fills according to a play-behavior
 * string. Consumers look at the head with getNextPayload and remove it with popNextPayload or
 * obtainNextPayload. The queue and the mNextPayload cache are shared state: every removal and
 * every clearQueue call resets the cache, so the next peek reads the current head. Subclasses
 * supply only the log tag.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo;

import com.baidu.speech.utils.LogUtil;

public abstract class BasePayloadQueueHelper<T> {
    protected MediaPayloadQueue<T> payloadQueue = new MediaPayloadQueue<>();

    /**
     * Cached head returned by getNextPayload. It must be nulled whenever the head leaves the
     * queue, or getNextPayload would keep returning a payload that is already gone.
     */
    protected T mNextPayload;

    protected abstract String getTAG();

    /**
     * Null arguments are ignored. An unrecognised behavior leaves the queue unchanged but still
     * logs its size. For example, REPLACE_ENQUEUED on a queue of 3 leaves size 1.
     */
    public void handleNewPayload(T newPayload, String playBehavior) {
        if (newPayload == null || playBehavior == null) {
            return;
        }
        switch (playBehavior) {
            case "ENQUEUE":
                LogUtil.i(getTAG(), new String[]{"handle enqueue"});
                if (!offerItem2Queue(newPayload)) {
                    LogUtil.i(getTAG(), new String[]{"offer failed"});
                }
                break;
            case "REPLACE_ENQUEUED":
                LogUtil.i(getTAG(), new String[]{"handle replace_enqueue"});
                clearQueue();
                if (!offerItem2Queue(newPayload)) {
                    LogUtil.i(getTAG(), new String[]{"offer failed"});
                }
                break;
            // The queue is cleared and newPayload is not added, so the queue ends empty.
            case "REPLACE_ALL":
                LogUtil.i(getTAG(), new String[]{"handle replace_all"});
                clearQueue();
                break;
            default:
                break;
        }
        int queueSize = getQueueSize();
        LogUtil.i(getTAG(), new String[]{"current queue size: " + queueSize});
    }

    /**
     * Returns false when the queue field is null or the underlying offer refuses the item.
     */
    private boolean offerItem2Queue(T newPayload) {
        boolean success = false;
        if (payloadQueue != null) {
            LogUtil.i(getTAG(), new String[]{"offer item"});
            success = payloadQueue.offer(newPayload);
        }
        return success;
    }

    public synchronized void clearQueue() {
        if (payloadQueue != null) {
            LogUtil.i(getTAG(), new String[]{"clear queue and next payload"});
            payloadQueue.clear();
            mNextPayload = null;
        }
    }

    /**
     * Removes the head like popNextPayload, and resets mNextPayload the same way.
     */
    public T obtainNextPayload() {
        T payload = null;
        if (payloadQueue != null) {
            mNextPayload = null;
            payload = payloadQueue.poll();
            if (payload == null) {
                LogUtil.i(getTAG(), new String[]{"queue is empty"});
            }
        }
        return payload;
    }

    /**
     * queue is empty
     *
     * @return true if the queue is empty
     */
    public boolean isQueueEmpty() {
        // A null queue reports false here while getQueueSize reports 0, so the two checks disagree
        // in that case.
        return payloadQueue != null && payloadQueue.isEmpty();
    }

    /**
     * get queue size
     */
    public int getQueueSize() {
        return payloadQueue != null ? payloadQueue.size() : 0;
    }

    /**
     * 获取 nextPayload，不会弹出队列
     */
    public synchronized T getNextPayload() {
        // The first non-null head stays cached until clearQueue, popNextPayload or obtainNextPayload
        // resets it.
        if (mNextPayload == null) {
            // Only peeks, so the head stays queued. An empty queue yields null, and the next call
            // tries again.
            mNextPayload = payloadQueue.peek();
        }
        return mNextPayload;
    }

    /**
     * 从队列中弹出下一个 payload
     *
     * @return payload
     */
    public synchronized T popNextPayload() {
        T payload = null;
        if (payloadQueue != null) {
            LogUtil.i(getTAG(), new String[]{"取出nextPayload"});
            mNextPayload = null;
            payload = payloadQueue.poll();
            int size = getQueueSize();
            LogUtil.i(getTAG(), new String[]{"重置后队列大小: " + size});
        }
        return payload;
    }
}
