/*
 * Wraps two recorders, the microphone-based AudioRecordImpl2 and a PcmAudioRecorderImpl, and
 * forwards start and stop to whichever one switchAudioRecorder last selected. Listeners are
 * registered with both recorders, so switching keeps them attached. startRecord does nothing if
 * the selected recorder already records or RECORD_AUDIO is not granted, and it starts the built-in
 * recorder only while the app is in the foreground unless told to ignore that. writeData feeds
 * bytes to the PCM recorder only when it is selected.
 */
package com.baidu.voicesearch.core.dcs.audiorecord;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.content.PermissionChecker;

import com.baidu.duer.dcs.api.recorder.BaseAudioRecorder;
import com.baidu.duer.dcs.api.recorder.PcmAudioRecorderImpl;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.utils.Console;

import java.lang.reflect.Field;

/**
 * A wrapper of the audio recorders used by Dcs SDK.
 */
public class WatchAudioRecorderImpl extends BaseAudioRecorder {
    private static final String TAG = "WatchAudioRecorderImpl";

    public enum AudioRecorderType {
        BUILD_IN,
        PCM
    }

    private BaseAudioRecorder mBuildInAudioRecorder;
    private BaseAudioRecorder mPcmAudioRecorder;
    /**
     * Always one of the two recorders above; the constructor sets it before any other call.
     */
    private BaseAudioRecorder mCurrentAudioRecorder;
    private Context mContext;
    public WatchAudioRecorderImpl(AudioRecorderType type, Context context) {
        mContext = context;
        mBuildInAudioRecorder = new AudioRecordImpl2();
        mPcmAudioRecorder = new PcmAudioRecorderImpl();
        switchAudioRecorder(type);
    }

    @Override
    public void startRecord() {
        // The no-argument form honours the foreground check.
        startRecord(false);
    }

    public void startRecord(boolean ignoreIsAppForeground) {
        // isAudioRecording reports true when its check fails, which also blocks the start;
        // hasRecordPermission reports true when its check throws.
        if (isAudioRecording() || !hasRecordPermission()) {
            Console.log.d("startRecord() return");
            return;
        }

        // For example, with BUILD_IN selected, the app in the background and ignoreIsAppForeground
        // false, nothing starts; with PCM selected, recording starts whatever the foreground
        // state.
        if (ignoreIsAppForeground || ActivityLifecycleManager.getInstance().isAppForeground()
                || mCurrentAudioRecorder != mBuildInAudioRecorder) {
            Console.log.d("startRecord() success");
            mCurrentAudioRecorder.startRecord();
        } else {
            Console.log.d("startRecord() return");
        }
    }

    @Override
    public void stopRecord() {
        Console.log.d("stopRecord()");
        // Only the currently selected recorder is stopped.
        mCurrentAudioRecorder.stopRecord();
    }

    /**
     * Only changes where later calls go; it neither stops nor starts either recorder.
     */
    public synchronized void switchAudioRecorder(AudioRecorderType type) {
        Console.log.d("switchAudioRecorder, type = " + type);

        // Any other value, null included, selects the PCM recorder.
        if (type == AudioRecorderType.BUILD_IN) {
            mCurrentAudioRecorder = mBuildInAudioRecorder;
        } else {
            mCurrentAudioRecorder = mPcmAudioRecorder;
        }
    }

    @Override
    public void addRecorderListener(IRecorderListener recorderListener) {
        mBuildInAudioRecorder.addRecorderListener(recorderListener);
        mPcmAudioRecorder.addRecorderListener(recorderListener);
    }

    @Override
    public void removeRecorderListener(IRecorderListener recorderListener) {
        mBuildInAudioRecorder.removeRecorderListener(recorderListener);
        mPcmAudioRecorder.removeRecorderListener(recorderListener);
    }

    public BaseAudioRecorder getCurrentAudioRecorder() {
        return mCurrentAudioRecorder;
    }

    public void addRecordStatusListener(PcmAudioRecorderImpl.IRecordStatusListener listener) {
        ((PcmAudioRecorderImpl) mPcmAudioRecorder).addRecordStatusListener(listener);
    }

    public void removeRecordStatusListener(PcmAudioRecorderImpl.IRecordStatusListener listener) {
        ((PcmAudioRecorderImpl) mPcmAudioRecorder).removeRecordStatusListener(listener);
    }

    public void writeData(byte[] data) {
        // With the built-in recorder selected, the data is dropped.
        if (mCurrentAudioRecorder instanceof PcmAudioRecorderImpl) {
            ((PcmAudioRecorderImpl) mCurrentAudioRecorder).writeData(data);
        }
    }

    private boolean isAudioRecording() {
        try {
            if (mCurrentAudioRecorder instanceof AudioRecordImpl2) {
                return ((AudioRecordImpl2) mCurrentAudioRecorder).isRecording();
            } else {
                // getDeclaredField looks only in the recorder's exact runtime class, not its
                // superclasses.
                Field field = mCurrentAudioRecorder.getClass().getDeclaredField("isStartRecord");
                field.setAccessible(true);
                return field.getBoolean(mCurrentAudioRecorder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private boolean hasRecordPermission() {
        boolean hasPermission = true;
        try {
            // Checked for this app's own process and uid.
            int permissionResult = PermissionChecker.checkPermission(mContext, Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid(), mContext.getPackageName());
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        } catch (Exception e) {
            // On an exception hasPermission stays true.
            Console.log.e("hasRecordPermission exception");
        }
        return hasPermission;
    }
}
