package com.baidu.voicesearch.core.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Time control of the app's bots: a screen starts its bot, and while that bot is in a disabled period a
 * reminder shows over the screen (CommonEvent.TimeControllerEvent, which the operate module opens as the
 * time notice page); the listeners hear when it shows, times out and goes away (the page closed).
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
    private DisableTimeManager.BotIdType mRemindBot;
    private boolean isCanUseTimeController = true;

    public static CommonTimeController getInstance() {
        return INSTANCE;
    }

    public void init() {
        isCanUseTimeController = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        stop();
        mListeners.clear();
        EventBus.getDefault().unregister(this);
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
    }

    private void showRemind(final DisableTimeManager.BotIdType type) {
        if (!isCanUseTimeController) {
            return;
        }
        onShow(type);
        Activity activity = ActivityLifecycleManager.getInstance().getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            mRemindBot = type;
            EventBus.getDefault().post(new CommonEvent.TimeControllerEvent(
                    new SpannableString(activity.getString(R.string.time_control_remind)),
                    activity.getString(R.string.time_control_confirm)));
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (OnControlListener listener : new ArrayList<>(mListeners)) {
                    listener.controlTimeout(type);
                }
                onDismiss(type, EventType.TIMEOUT);
            }
        }, REMIND_TIMEOUT);
    }

    /**
     * The user closed the time notice page (the bot's screen may have paused under it).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeControllerDismiss(CommonEvent.TimeControllerDismissEvent event) {
        mHandler.removeCallbacksAndMessages(null);
        if (mRemindBot != null) {
            DisableTimeManager.BotIdType type = mRemindBot;
            mRemindBot = null;
            onDismiss(type, EventType.CLICK);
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
