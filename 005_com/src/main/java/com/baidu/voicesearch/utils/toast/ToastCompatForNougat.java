/*
 * Makes a standard Toast and reaches its private TN object and that object's Handler through
 * reflection. It replaces the Handler with a delegating one, so a BadTokenException raised while
 * the toast's window is shown is swallowed. When those fields do not exist, the plain toast is
 * returned unchanged.
 */
package com.baidu.voicesearch.utils.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1 上吐司显示时窗口已失效会抛 BadTokenException：给吐司内部的 Handler 包一层，
 * 吞掉这个异常。
 */
public class ToastCompatForNougat {

    @SuppressLint("ShowToast")
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            // 不是 7.1 的实现时按原样使用
        }
        return toast;
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses the wrapped handler's Looper so messages are still handled on the toast's
            // thread, and dispatchMessage passes each one to the original handler.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // 窗口已失效，忽略这次显示
            }
        }
    }
}
