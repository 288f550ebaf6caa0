/*
 * Runs on eventExecutor as the first hop of an event. A "tts-result" event is reported to the
 * client and parsed into audio right here. Every other event is passed to dispatchExecutor wrapped
 * in an EventNotifyRunnable.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

class EventDispatchRunnable implements Runnable{

    final AsrEventListener listener;
    final String eventName;
    final String params;
    final byte[] data;
    final int offset;
    final int length;

    /**
     * Holds the arguments of one onEvent call, so the same values reach both hops.
     */
    EventDispatchRunnable(AsrEventListener listener, String eventName, String params, byte[] data, int offset, int length) {
        this.listener = listener;
        this.eventName = eventName;
        this.params = params;
        this.data = data;
        this.offset = offset;
        this.length = length;

    }

    @Override
    public void run() {
        // Checked again because release may run after this task was queued.
        if (listener.engine.released) {
            return;
        }
        if ("asr.tts-result".equals(eventName)) {
            listener.engine.client.fireOnAllAsrEvent(eventName, params, data, offset, length);
            listener.engine.parseTtsData(params, data, offset, length);
        } else {
            // After shutdown, the event is dropped instead of being submitted.
            if (!listener.engine.dispatchExecutor.isShutdown()) {
                listener.engine.dispatchExecutor.execute(new EventNotifyRunnable(this));
            }

        }
    }
}
