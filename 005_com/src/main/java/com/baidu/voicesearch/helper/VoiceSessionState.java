/*
 * Keeps one process-wide flag saying the current dialog round has been taken over. Setting it true
 * subscribes a private watcher instance to the default EventBus. The watcher clears the flag when
 * a DialogEvent reports LISTENING, and clearing the flag unregisters the watcher, so the
 * subscription exists only while a takeover is active.
 */
package com.baidu.voicesearch.helper;

import android.content.Context;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 语音会话接管状态：悬浮助手把一轮对话的指令交给语音页后，这一轮对话由语音页接管，
 * 之后同一轮对话再到达的指令不再重复处理；用户开始下一次收音时接管结束。
 */
public class VoiceSessionState {

    /**
     * The flag is volatile because it can be written on whatever thread posts the dialog event and
     * read on another.
     */
    private static volatile boolean takenOver = false;

    private static final VoiceSessionState DIALOG_WATCHER = new VoiceSessionState();

    private VoiceSessionState() {
    }

    public static boolean isTakenOver(Context context) {
        return takenOver;
    }

    public static void setTakenOver(boolean isTakenOver) {
        takenOver = isTakenOver;
        if (isTakenOver) {
            // Checking first keeps repeated true calls from registering twice, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(DIALOG_WATCHER)) {
                EventBus.getDefault().register(DIALOG_WATCHER);
            }
        } else if (EventBus.getDefault().isRegistered(DIALOG_WATCHER)) {
            EventBus.getDefault().unregister(DIALOG_WATCHER);
        }
    }

    /**
     * A new voice request (LISTENING) starts a new session, which the voice page owns again.
     */
    @Subscribe
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        if (dialogEvent.dialogState == IDialogStateListener.DialogState.LISTENING) {
            // This unregisters the watcher from inside its own handler; any other dialog state
            // leaves the flag set.
            setTakenOver(false);
        }
    }
}
