package com.baidu.voicesearch.core.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Time control of the app's bots: a screen starts its bot, and while that bot is in a disabled period a
 * reminder shows over the screen; the listeners hear when it shows, times out and goes away.
 */
public class CommonTimeController implements DisableTimeCallback {

    /**
     * Told about the reminder of the bot the current screen runs.
     */
    public interface OnControlListener {
        void controlShow(DisableTimeManager.BotIdType type);

        void controlDismiss(DisableTimeManager.BotIdType type, DisableTimeCallback.EventType eventType);

        void controlTimeout(DisableTimeManager.BotIdType type);
    }

    private static final long REMIND_TIMEOUT = 10 * 1000;
    private static final CommonTimeController INSTANCE = new CommonTimeController();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnControlListener> mListeners = new ArrayList<>();
    private DisableTimeManager.BotIdType mCurrentBot;
    private boolean isCanUseTimeController = true;
    private Dialog mRemindDialog;

    public static CommonTimeController getInstance() {
        return INSTANCE;
    }

    public void init() {
        isCanUseTimeController = true;
    }

    public void release() {
        stop();
        mListeners.clear();
    }

    public void addControlListener(OnControlListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeControlListener(OnControlListener listener) {
        mListeners.remove(listener);
    }

    public void setCanUseTimeController(boolean canUse) {
        isCanUseTimeController = canUse;
    }

    public boolean isBotDisableByBotId(DisableTimeManager.BotIdType type) {
        return DisableTimeManager.getInstance().isBotDisable(type);
    }

    /**
     * A screen of the bot opens: the reminder shows if the bot is in a disabled period.
     */
    public void start(DisableTimeManager.BotIdType type) {
        mCurrentBot = type;
        isCanUseTimeController = true;
        if (isBotDisableByBotId(type)) {
            showRemind(type);
        }
    }

    /**
     * The screen of the bot closes.
     */
    public void stop(DisableTimeManager.BotIdType type) {
        if (mCurrentBot == type) {
            stop();
        }
    }

    public void stop() {
        mCurrentBot = null;
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    private void showRemind(final DisableTimeManager.BotIdType type) {
        if (!isCanUseTimeController) {
            return;
        }
        onShow(type);
        Activity activity = ActivityLifecycleManager.getInstance().getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            dismissDialog();
            mRemindDialog = new Dialog(activity);
            mRemindDialog.setContentView(R.layout.time_control_remind_dialog);
            mRemindDialog.setCancelable(false);
            mRemindDialog.findViewById(R.id.tv_remind_prompt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacksAndMessages(null);
                    dismissDialog();
                    onDismiss(type, EventType.CLICK);
                }
            });
            mRemindDialog.show();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                for (OnControlListener listener : new ArrayList<>(mListeners)) {
                    listener.controlTimeout(type);
                }
                onDismiss(type, EventType.TIMEOUT);
            }
        }, REMIND_TIMEOUT);
    }

    private void dismissDialog() {
        if (mRemindDialog != null) {
            if (mRemindDialog.isShowing()) {
                mRemindDialog.dismiss();
            }
            mRemindDialog = null;
        }
    }

    @Override
    public void onShow(DisableTimeManager.BotIdType type) {
        for (OnControlListener listener : new ArrayList<>(mListeners)) {
            listener.controlShow(type);
        }
    }

    @Override
    public void onDismiss(DisableTimeManager.BotIdType type, EventType eventType) {
        for (OnControlListener listener : new ArrayList<>(mListeners)) {
            listener.controlDismiss(type, eventType);
        }
    }
}
