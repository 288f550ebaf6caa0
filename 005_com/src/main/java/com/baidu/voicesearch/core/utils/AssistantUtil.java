/*
 * Sends an assistant command to other components as an implicit broadcast that carries the command
 * text under the data extra.
 */
package com.baidu.voicesearch.core.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.duer.dcs.util.message.Directive;

/**
 * 把指令交给带悬浮助手的桌面执行（音量、亮度、打开应用等）：以广播发出指令原文。
 */
public class AssistantUtil {

    public static final String ACTION_ASSISTANT_DATA = "com.baidu.voicesearch.action.ASSISTANT_DATA";
    public static final String EXTRA_DATA = "data";

    public static void sendDataToLauncher(Context context, Directive directive) {
        // A directive is sent in its toString() form; a null directive becomes null data, and
        // nothing is sent.
        sendDataToLauncher(context, directive == null ? null : directive.toString());
    }

    public static void sendDataToLauncher(Context context, String data) {
        // Without a context or data nothing happens, and the caller is not told.
        if (context == null || data == null) {
            return;
        }
        Intent intent = new Intent(ACTION_ASSISTANT_DATA);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
