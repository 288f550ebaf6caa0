package com.baidu.voicesearch.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 全局浮动窗口作为一个类抽象出来
 */
public abstract class FloatView {

    private Context context;
    private final WindowManager windowManager;
    private LayoutParams layoutParams;

    private boolean dragEnabled = false;

    private boolean visible = false;

    private boolean attached = false;

    //构造函数传入上下文环境
    public FloatView(Context context) {
        Log.d("book", "FloatView: ");
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new LayoutParams();
        // A system overlay window type, so showing it needs the overlay permission.
        layoutParams.type = LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes focus or touches, so input goes to whatever lies beneath.
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                LayoutParams.FLAG_NOT_FOCUSABLE |
                LayoutParams.FLAG_NOT_TOUCHABLE;

        //The view will be positioned at the top-left corner of the screen,
        // and the x and y parameters in WindowManager.LayoutParams will give the location of this view relative to its top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Called from the constructor before subclass fields are set, so sizes must not depend on
        // them.
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        Log.d("book", "FloatView: ");
    }

    protected final Context getContext() {
        return context;
    }

    // 窗口的宽高由子类提供
    protected abstract int getViewWidth();

    protected abstract int getViewHeight();
}
