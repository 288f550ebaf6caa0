/*
 * Second hop on dispatchExecutor: unless the engine was released after this task was queued, it
 * reports a non-TTS event to the client and then lets the engine handle it.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

class EventNotifyRunnable implements Runnable{
    final EventDispatchRunnable dispatch;

    EventNotifyRunnable(EventDispatchRunnable dispatch) {
        this.dispatch = dispatch;
    }

    @Override
    public void run() {
        if (dispatch.listener.engine.released) {
            return;
        }
        dispatch.listener.engine.client.fireOnAllAsrEvent(dispatch.eventName, dispatch.params, dispatch.data, dispatch.offset, dispatch.length);
        dispatch.listener.engine.handleEvent(dispatch.eventName, dispatch.params, dispatch.data);
    }
}
