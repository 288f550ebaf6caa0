/*
 * Keeps one process-wide record of the live activities and of how many are started, fed by the
 * lifecycle callbacks, and passes state changes to listeners. Created activities are appended,
 * resumed ones move to the end and destroyed ones are removed, so the last element is the most
 * recently resumed live page. The started counter going from 0 to 1 fires onForeground; going from
 * 1 to 0 fires either the back or the home event. Other code calls the two assistant methods
 * directly to pass those events on. No locking is used, and the lifecycle callbacks arrive on the
 * main thread.
 */
package com.baidu.voicesearch.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用的页面栈与前后台状态（注册为应用的 ActivityLifecycleCallbacks），
 * 并把回到桌面、悬浮助手启动与关闭告诉监听者。
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Compared with the runtime class name, so clearStackToMain stops at the first page of this
     * class it meets from the top.
     */
    private static final String MAIN_ACTIVITY = "com.baidu.voicesearch.NewMainActivity";

    public interface OnAppStateChangeListener {
        void onForeground();

        /**
         * 最后一个页面被返回键关闭，回到桌面。
         */
        void onBackToLauncher();

        /**
         * 页面还在，应用退到后台（如按了 Home）。
         */
        void onHomeToLauncher();

        void onAssistantServiceStart();

        void onAssistantServiceDismiss();
    }

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    /**
     * Ordered from oldest to most recently resumed. getActivityStack returns this same list, not a
     * copy.
     */
    private final ArrayList<Activity> activityStack = new ArrayList<>();
    private final List<OnAppStateChangeListener> listeners = new ArrayList<>();
    /**
     * Counts activities between onStart and onStop; above zero means the app is visible.
     */
    private int startedCount;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is told once per event.
     */
    public void addOnAppStateChangeListener(OnAppStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public ArrayList<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getLastActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    /**
     * 关闭主页面之上的全部页面。
     */
    public void clearStackToMain() {
        // Walks from the top down and finishes each page until it reaches the main page; if none
        // is on the stack, every activity is finished. finish() only schedules destruction, so the
        // list shrinks later in onActivityDestroyed and this index walk is not disturbed.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                break;
            }
            activity.finish();
        }
    }

    public void onAssistantServiceStart() {
        // Iterates a copy, so a listener that registers another listener during the callback
        // causes no ConcurrentModificationException.
        for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onAssistantServiceStart();
        }
    }

    public void onAssistantServiceDismiss() {
        for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onAssistantServiceDismiss();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Switching between two of the app's activities starts the next before stopping the
        // previous, so the count does not touch zero in between.
        if (startedCount == 1) {
            for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 最近回到前台的页面放到栈顶
        if (activityStack.remove(activity)) {
            // remove is false for an activity the stack never held, so such a page is not added
            // here.
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            // The last finishing page is still on the stack because it is destroyed only later,
            // hence size <= 1. Example: one page and back pressed gives true and onBackToLauncher;
            // home pressed, or more pages left, gives onHomeToLauncher.
            boolean back = activity.isFinishing() && activityStack.size() <= 1;
            for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
                if (back) {
                    listener.onBackToLauncher();
                } else {
                    listener.onHomeToLauncher();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
