/*
 * Keeps one VoicesearchAssistantView for the whole process and passes show, hide, animation-state,
 * text and network-error calls straight on to it. Callers get the controller through
 * getInstance(Context), whose double-checked lock builds the controller and its view only once.
 * After that, any context passed in is ignored. hide() acts only while the view is attached to a
 * window, but show() always delegates and relies on the view's own guard against being added
 * twice.
 */
package com.baidu.voicesearch.assistant;

import android.content.Context;

/**
 * 控制语音助手显隐和动画
 *
 */

public class AssistantController2 {
    private Context appContext;
    private VoicesearchAssistantView view;
    /**
     * volatile is what makes the double-checked lock in getInstance work: it ensures another
     * thread never sees a partly constructed controller.
     */
    private static volatile AssistantController2 instance;

    /**
     * Set by hide() and cleared by show().
     */
    private boolean isHiding = false;

    private AssistantController2(Context context) {
        // The singleton lives as long as the process, so it keeps the application context rather
        // than the caller's context.
        appContext = context.getApplicationContext();
        createView();
    }

    public static AssistantController2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AssistantController2.class) {
                if (instance == null) {
                    instance = new AssistantController2(context);
                }
            }
        }
        return instance;
    }

    private void createView() {
        view = new VoicesearchAssistantView(appContext);
    }

    // =====================视图显隐
    public void show() {
        isHiding = false;
        view.show();
    }

    public void hide() {
        // Before the first show(), or after the hide animation has removed the view, the view is
        // detached, so no second hide is queued.
        if (view != null
                && view.isAttachedToWindow()) {
            isHiding = true;
            view.hide();
        }
    }

    public boolean isShowing() {
        // True from the moment show() adds the view until the view is detached at the end of the
        // hide animation.
        return view.isShowing();
    }
    // =====================

    // =====================语音动画
    /**
     * 语音动画显示设置
     */
    public void setSurfaceState(AssistantSurfaceView.State state,
                                boolean isKitkatBackground) {
        view.setSurfaceState(state, isKitkatBackground);
    }
    // =====================

    // =====================文字显示
    /**
     * 显示语音识别结果
     *
     * @param resetSize 是否先恢复默认文字大小
     */
    public void setAsrResult(String text, boolean resetSize) {
        // When resetSize is set, the size is reset before the new text is applied.
        if (resetSize) {
            view.resetPromptSize();
        }
        view.setAsrResult(text);
    }

    public void setAsrResultDefault(String text) {
        // Always resets the text size first, which suits new results that should not inherit an
        // enlarged or shrunk size.
        setAsrResult(text, true);
    }

    public void showHelp(String prompt) {
        view.showHelp(prompt);
    }

    public void setWatchName(String watchName) {
        view.setWatchName(watchName);
    }
    // =====================

    // =====================显示网络断开
    public void showNetworkDisconnected() {
        view.showNetworkDisconnected();
    }

    public void show2GUnsupported() {
        view.show2GUnsupported();
    }

    public void showSurface() {
        view.showSurface();
    }

    public boolean isNetworkErrorShowing() {
        return view.isNetworkErrorShowing();
    }

    public void resetPrompt() {
        // Restores the default prompt text at size 15 and hides the help panel if it is showing.
        view.showDefaultPrompt();
    }
    // =====================
}
