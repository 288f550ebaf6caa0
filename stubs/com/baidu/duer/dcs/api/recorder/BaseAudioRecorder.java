// Stand-in for the DCS SDK: base of the audio recorders; hands each recorded buffer to its listeners.
package com.baidu.duer.dcs.api.recorder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAudioRecorder {

    public interface IRecorderListener {
        void onData(byte[] data);

        void onError(String errorMessage);
    }

    protected final List<IRecorderListener> recorderListeners = new CopyOnWriteArrayList<>();

    public abstract void startRecord();

    public abstract void stopRecord();

    public void release() {
        recorderListeners.clear();
    }

    public void addRecorderListener(IRecorderListener listener) {
        if (!recorderListeners.contains(listener)) {
            recorderListeners.add(listener);
        }
    }

    public void removeRecorderListener(IRecorderListener listener) {
        recorderListeners.remove(listener);
    }

    protected void fireData(byte[] data) {
        for (IRecorderListener listener : recorderListeners) {
            listener.onData(data);
        }
    }

    protected void fireError(String errorMessage) {
        for (IRecorderListener listener : recorderListeners) {
            listener.onError(errorMessage);
        }
    }
}
