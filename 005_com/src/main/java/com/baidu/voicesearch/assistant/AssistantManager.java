/*
 * Process-wide singleton that relays assistant view events to the registered AssistantListeners
 * and runs an idle timer that can stop the assistant service. The view calls the notify methods
 * from its animation, touch and click callbacks. Each notify method calls every listener in
 * registration order on the caller's thread. startIdleTimer schedules one check five minutes
 * ahead, and cancelIdleTimer drops it. If the check fires while the controller's view is not added
 * to a window, it stops the service addressed by the assistant action inside this app's own
 * package.
 */
package com.baidu.voicesearch.assistant;

import android.content.Intent;
import android.os.Handler;

import com.baidu.voicesearch.assistant.bean.AssistantProviderBean;
import com.baidu.voicesearch.assistant.provider.VoicesearchProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音助手状态管理
 *
 */
public class AssistantManager {
    private static AssistantManager instance;
    private List<AssistantListener> listeners = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the looper of the thread that first creates the
     * manager, so the idle check runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // The check runs only once per schedule. If the assistant is showing when it fires,
            // nothing is stopped and nothing is rescheduled until startIdleTimer is called again.
            if (!AssistantController2.getInstance(VoicesearchProvider.appContext).isShowing()) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VOICESEARCH_ASSISTANT");
                // Setting the package keeps the stop request inside this app.
                intent.setPackage(VoicesearchProvider.appContext.getPackageName());
                VoicesearchProvider.appContext.stopService(intent);
            }
        }
    };

    public static AssistantManager getInstance() {
        if (instance == null) {
            synchronized (AssistantManager.class) {
                if (instance == null) {
                    instance = new AssistantManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始进程闲置计时
     */
    public void startIdleTimer() {
        // Removing the pending check first means repeated calls restart the five-minute countdown
        // instead of queuing several checks.
        handler.removeCallbacks(idleRunnable);
        // 5分钟后若助手未显示则停止service
        handler.postDelayed(idleRunnable, 1000 * 60 * 5);
    }

    /**
     * 取消计时，离开闲置状态
     */
    public void cancelIdleTimer() {
        handler.removeCallbacks(idleRunnable);
    }

    public void addListener(AssistantListener listener) {
        // Duplicate registrations are ignored, so each listener receives each event at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AssistantListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyShowAnimationStart() {
        // The index loop calls listeners in the order they were added.
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onShowAnimationStart();
        }
    }

    public void notifyShowAnimationEnd() {
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onShowAnimationEnd();
        }
    }

    public void notifyTouchState(boolean isTouching) {
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onTouchStateChanged(isTouching);
        }
    }

    public void notifyPromptReset() {
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onPromptReset();
        }
    }

    public void notifyProviderUpdate(AssistantProviderBean info) {
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onProviderUpdate(info);
        }
    }
}
