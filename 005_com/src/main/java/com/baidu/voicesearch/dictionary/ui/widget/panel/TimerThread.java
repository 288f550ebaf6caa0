/*
 * Runs a java.util.Timer whose background thread only posts an empty message to a Handler on the
 * constructing thread's looper, so the callback runs on that thread. Start cancels any running
 * timer first; in one-shot mode, the first delivered message stops the timer.
 */
package com.baidu.voicesearch.dictionary.ui.widget.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerThread implements Handler.Callback {
    public interface CallBack {
        void OnTimer();
    }
    private boolean iRepeat;
    private Handler iMainHandler;
    private Timer iTimer;
    private TimerTask iTimerTask;
    private CallBack iCallBack;

    public TimerThread(CallBack callback) {
        iCallBack = callback;
        // The constructor must run on a thread that has a Looper.
        iMainHandler = new Handler(Looper.myLooper(), this);
    }

    public void Start(int delay, int period, boolean repeat) {
        Stop();
        iTimer = new  Timer();

        iTimerTask = new TimerTask() {
            @Override
            public void run() {
                iMainHandler.sendEmptyMessage(0);
            }
        };
        // A period is always passed, even for one-shot use; Timer.schedule throws
        // IllegalArgumentException if it is not positive.
        iTimer.schedule(iTimerTask, delay, period);
        iRepeat = repeat;
    }


    public void Stop() {
        if (iTimer != null) {
            iTimerTask.cancel();
            iTimerTask = null;
            iTimer.cancel();
            iTimer.purge();
            iTimer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Stopping before the callback lets OnTimer call Start again without the new timer being
        // cancelled.
        if (!iRepeat) {
            Stop();
        }
        if (iCallBack != null) {
            iCallBack.OnTimer();
        }
        return true;
    }
}
