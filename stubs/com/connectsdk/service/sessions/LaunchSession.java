// Stand-in for Connect SDK.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Stand-in for Connect SDK: the media launched on a TV; closing it stops that media.
 */
public class LaunchSession {
    private final Runnable onClose;
    private boolean closed;

    public LaunchSession(Runnable onClose) {
        this.onClose = onClose;
    }

    public void close(ResponseListener<Object> listener) {
        if (!closed) {
            closed = true;
            onClose.run();
        }
        if (listener != null) {
            listener.onSuccess(null);
        }
    }
}
