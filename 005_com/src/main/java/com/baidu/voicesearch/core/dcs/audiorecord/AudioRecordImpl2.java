/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a background thread and hands each
 * 640-byte chunk to fireData from BaseAudioRecorder. startRecord waits up to 3 s for any earlier
 * capture thread, builds an AudioRecord with ten times the minimum buffer, then starts a thread
 * that reads until it is interrupted or until audioRecord no longer refers to its recorder.
 * stopRecord interrupts that thread and releases the shared recorder. On exit, the thread releases
 * its own recorder and clears the volatile audioRecord field only if the field still points to it.
 * isRecording reports on the latest thread's state.
 */
package com.baidu.voicesearch.core.dcs.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.baidu.duer.dcs.api.recorder.BaseAudioRecorder;
import com.baidu.duer.dcs.util.util.LogUtil;

/**
 * 内置音频录制的实现类
 */
public class AudioRecordImpl2 extends BaseAudioRecorder {

    private static final String TAG = "AudioRecordImpl";
    private static final int SAMPLE_RATE_HZ = 16000;
    // 每次录音的字节大小，640byte相当于20ms的音频录制量,
    // 16000hz的声音，1s为16000个采样数据，每个采样数据为2byte的short类型，所以1s的字节数为32000byte,
    // 每毫秒就是32byte，所以20ms为640byte
    private static final int BUFFER_SIZE = 640;
    /**
     * Capture parameters read by startRecord; the constructor sets them through setAudio to the
     * same microphone, 16 kHz, 16-bit, mono values they start with.
     */
    private int mAudioSampleRate = SAMPLE_RATE_HZ;
    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mAudioChannel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Shared by the caller and the capture thread: the capture loop compares it with its own
     * recorder to know it still owns the current capture, and stopRecord releases whatever it
     * refers to.
     */
    private volatile AudioRecord audioRecord;
    /**
     * Only the most recent capture thread is kept, so only that one is joined, interrupted or
     * checked by isRecording.
     */
    private Thread recordThread;
    /**
     * Set when a capture thread starts so that the first successful read is logged once.
     */
    private volatile boolean isQueryLog;

    public AudioRecordImpl2() {
        setAudio(SAMPLE_RATE_HZ, MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
    }

    @Override
    public void startRecord() {
        // An earlier thread gets up to 3000 ms to finish and is only interrupted if still alive.
        // It also stops once audioRecord is reassigned below, because its loop needs the shared
        // field to match its own recorder.
        if (recordThread != null) {
            try {
                recordThread.join(3000);
                if (recordThread.isAlive()) {
                    LogUtil.dc(TAG, "recordThread.isAlive() :" + recordThread.isAlive());
                    recordThread.interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        // getMinBufferSize can return a negative error code, which makes recordBufSize negative so
        // the constructor throws and the catch below returns.
        int bufferSize = AudioRecord.getMinBufferSize(mAudioSampleRate, mAudioChannel, mAudioFormat);
        LogUtil.dc(TAG, "min bufferSize:" + bufferSize);
        // For example, a minimum of 1280 bytes gives 12800 bytes, about 400 ms of audio at 32
        // bytes per ms.
        final int recordBufSize = 10 * bufferSize; //AudioRecord的内部录音缓冲区的总的大小
        try {
            // If construction fails, nothing is started and both audioRecord and recordThread keep
            // their previous values.
            audioRecord = new AudioRecord(mAudioSource, mAudioSampleRate, mAudioChannel, mAudioFormat, recordBufSize);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "new AudioRecord() IllegalStateException ", e);
            return;
        }

        // The thread captures this local so it keeps its own recorder even after audioRecord is
        // replaced or cleared.
        final AudioRecord record = audioRecord;
        recordThread = new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.ic(TAG, "audioRecorder startRecording ");
                try {
                    // A failed start is only logged; the state check below then interrupts the
                    // thread, so the loop never runs and the recorder is still released.
                    record.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtil.ec(TAG, "startRecording IllegalStateException ", e);
                }
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    // The thread interrupts itself, which makes the while condition false before
                    // any read.
                    interrupt();
                }
                isQueryLog = true;
                // The loop ends when this thread is interrupted or audioRecord no longer refers to
                // this thread's recorder. Each
                // pass allocates a fresh 640-byte array, so an array already passed to fireData is
                // never overwritten by a later read.
                while (!isInterrupted() && audioRecord == record) {
                    try {
                        byte[] data = new byte[BUFFER_SIZE];
                        int size = record.read(data, 0, data.length);
                        if (size > 0) {
                            fireData(data);
                            if (isQueryLog) {
                                isQueryLog = false;
                                LogUtil.dc(TAG, "audio recorder fireData ok.");
                            }
                        } else if (size == AudioRecord.ERROR_DEAD_OBJECT || size == AudioRecord.ERROR_INVALID_OPERATION || size == -4) {
                            LogUtil.ic(TAG, "audio recorder read  code :" + size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.dcf(TAG, "audio recorder exception," + e);
                        // While recordThread is still this thread, interrupting it ends the loop
                        // at the next check.
                        if (recordThread != null) {
                            recordThread.interrupt();
                        }
                    }
                }
                // Releases this thread's recorder and clears the shared reference if it still
                // holds that recorder.
                record.release();
                if (audioRecord == record) {
                    audioRecord = null;
                }
            }
        };
        recordThread.start();
    }

    /**
     * 停止录音
     */
    @Override
    public void stopRecord() {
        LogUtil.dc(TAG, "stopRecord");
        // The capture thread stops at its next loop check; this method does not wait for it.
        if (recordThread != null) {
            recordThread.interrupt();
        }
        // Exceptions from release are logged and swallowed; audioRecord itself is cleared only by
        // the capture thread.
        if (audioRecord != null) {
            try {
                audioRecord.release();
            } catch (IllegalStateException e) {
                LogUtil.ic(TAG, "audioRecorder stopRecord IllegalStateException");
            } catch (Exception e) {
                LogUtil.ic(TAG, "audioRecorder stopRecord Exception");
            }
        }
    }

    @Override
    public void release() {
        // The superclass release runs first, then capture is stopped through stopRecord.
        super.release();
        LogUtil.dc(TAG, "release");
        stopRecord();
    }

    /**
     * Turns false as soon as the latest thread is interrupted, even while it is still finishing
     * its last read; false when no capture has ever started.
     */
    public boolean isRecording(){
        return recordThread != null && !recordThread.isInterrupted()
                && recordThread.isAlive();
    }

    private void setAudio(
            int sampleRate, int audioSource, int audioFormat, int channel) {
        mAudioSampleRate = sampleRate;
        mAudioSource = audioSource;
        mAudioFormat = audioFormat;
        mAudioChannel = channel;
    }
}
