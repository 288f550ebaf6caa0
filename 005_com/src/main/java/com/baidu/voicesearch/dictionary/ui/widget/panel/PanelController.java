package com.baidu.voicesearch.dictionary.ui.widget.panel;

/**
 * Waits after the pen is lifted and then tells the panel that the character is finished, so that
 * several strokes are recognised together. A new touch stops the wait.
 */
public class PanelController implements TimerThread.CallBack {

    public interface PanelStateListener {
        void finishStroke();
    }

    private final PanelStateListener listener;
    private final TimerThread timerThread;

    public PanelController(PanelStateListener listener) {
        this.listener = listener;
        this.timerThread = new TimerThread(this);
    }

    public void start(int delay, int period, boolean repeat) {
        timerThread.Start(delay, period, repeat);
    }

    public void stop() {
        timerThread.Stop();
    }

    @Override
    public void OnTimer() {
        listener.finishStroke();
    }
}
