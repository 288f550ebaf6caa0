package com.baidu.voicesearch.activity.aigcstory;

import android.media.audiofx.Visualizer;

/**
 * Captures the FFT of an audio session with Android's Visualizer and hands the magnitudes of
 * the first visualCount bands to the callback (0..~181; the views draw them as pixel heights).
 */
public class VisualizerHelper {
    private Visualizer mVisualizer;
    private VisualizeCallback mVisualizeCallback;
    private int mVisualCount;
    private int mAudioSessionId = -1;

    public void setVisualizeCallback(VisualizeCallback callback) {
        mVisualizeCallback = callback;
    }

    public void setVisualCount(int visualCount) {
        mVisualCount = visualCount;
    }

    /**
     * Attaches to the session; the same session again keeps the running capture. Visualizer
     * throws when the session cannot be attached, and the caller logs it.
     */
    public void setAudioSessionId(int audioSessionId) {
        if (mVisualizer != null && mAudioSessionId == audioSessionId) {
            return;
        }
        release();
        mAudioSessionId = audioSessionId;
        mVisualizer = new Visualizer(audioSessionId);
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                if (mVisualizeCallback != null && fft != null) {
                    mVisualizeCallback.onFftDataCapture(toMagnitudes(fft));
                }
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
    }

    /**
     * fft holds the DC and Nyquist real parts in 0 and 1, then real/imaginary pairs.
     */
    private float[] toMagnitudes(byte[] fft) {
        int pairs = fft.length / 2;
        int count = Math.min(mVisualCount, pairs);
        float[] magnitudes = new float[mVisualCount];
        for (int i = 0; i < count; i++) {
            float real = i == 0 ? fft[0] : fft[2 * i];
            float imaginary = i == 0 ? 0 : fft[2 * i + 1];
            magnitudes[i] = (float) Math.hypot(real, imaginary);
        }
        return magnitudes;
    }

    public void clearSessionId() {
        mAudioSessionId = -1;
    }

    public void release() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();
            mVisualizer = null;
        }
    }
}
