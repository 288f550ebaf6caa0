/*
 * Registers one shared CustomUiControlHandler with the UiControlManager singleton once the voice
 * page is ready, and init can be called again safely because both the handler and the manager's
 * init state are checked first.
 */
package com.baidu.voicesearch.helper;

import android.content.Context;

import com.baidu.voicesearch.core.dcs.framework.uicontrol.UiControlManager;
import com.baidu.voicesearch.core.uicontrol.CustomUiControlHandler;

/**
 * 语音页就绪后再初始化的 SDK 部分：注册自定义 UI 控制（点击链接、未知话术）处理器；
 * 语音页销毁时释放。
 */
public class SdkInitHelper {

    private static CustomUiControlHandler uiControlHandler;

    public static void init(Context context) {
        if (uiControlHandler == null) {
            uiControlHandler = new CustomUiControlHandler();
        }
        if (!UiControlManager.getInstance().isInit()) {
            UiControlManager.getInstance().init(uiControlHandler);
        }
    }

    public static void release() {
        if (uiControlHandler != null) {
            // Clearing the field after release means the next init builds a fresh handler.
            UiControlManager.getInstance().release(uiControlHandler);
            uiControlHandler = null;
        }
    }
}
