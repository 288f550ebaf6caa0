// Stand-in for the DCS SDK: a recorder fed with PCM data from outside (writeData) instead of the mic.
package com.baidu.duer.dcs.api.recorder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcmAudioRecorderImpl extends BaseAudioRecorder {

    public interface IRecordStatusListener {
        void onRecordStatusChanged(boolean recording);
    }

    private final List<IRecordStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private volatile boolean recording;

    @Override
    public void startRecord() {
        recording = true;
        fireStatus();
    }

    @Override
    public void stopRecord() {
        recording = false;
        fireStatus();
    }

    public void writeData(byte[] data) {
        if (recording) {
            fireData(data);
        }
    }

    public void addRecordStatusListener(IRecordStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeRecordStatusListener(IRecordStatusListener listener) {
        statusListeners.remove(listener);
    }

    private void fireStatus() {
        for (IRecordStatusListener listener : statusListeners) {
            listener.onRecordStatusChanged(recording);
        }
    }
}
