/*
 * Keeps one styled Toast for the app. init builds a ToastStrategy from a BaseToastStyle and
 * creates the Toast with it, and show reuses that single instance, replacing its text each time.
 * Until init or setToast supplies a toast, show does nothing.
 */
package com.baidu.voicesearch.utils.toast.custom;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicesearch.core.utils.toast.custom.style.BaseToastStyle;

/**
 * 按样式显示的吐司：init 一次样式，之后 show 文字。
 */
public class ToastUtils {

    private static ToastStrategy toastStrategy;
    private static Toast toast;

    /**
     * 按样式生成吐司。
     */
    public static class ToastStrategy {
        private final BaseToastStyle style;

        ToastStrategy(BaseToastStyle style) {
            this.style = style;
        }

        /**
         * The style supplies the TextView's colors, rounded background, text size, padding, line
         * limit and elevation; the view becomes the toast's custom view, placed by the style's
         * gravity and offsets. Text size is in pixels, so the style value is not scaled again.
         */
        public Toast create(Application application) {
            TextView textView = new TextView(application);
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            background.setCornerRadius(style.getCornerRadius());
            textView.setBackground(background);
            textView.setTextColor(style.getTextColor());
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
            textView.setPaddingRelative(style.getPaddingStart(), style.getPaddingTop(), style.getPaddingEnd(),
                    style.getPaddingBottom());
            textView.setMaxLines(style.getMaxLines());
            textView.setGravity(Gravity.CENTER);
            textView.setZ(style.getZ());
            Toast created = new Toast(application);
            created.setView(textView);
            created.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            created.setDuration(Toast.LENGTH_SHORT);
            return created;
        }
    }

    public static void init(Application application, BaseToastStyle style) {
        toastStrategy = new ToastStrategy(style);
        toast = toastStrategy.create(application);
    }

    public static ToastStrategy getToastStrategy() {
        return toastStrategy;
    }

    public static void setToast(Toast newToast) {
        toast = newToast;
    }

    public static void show(CharSequence text) {
        if (toast == null) {
            return;
        }
        // A toast supplied through setToast may have another view, and then Toast.setText is used.
        // Because one instance is reused, a new show replaces the text of a toast still on screen.
        if (toast.getView() instanceof TextView) {
            ((TextView) toast.getView()).setText(text);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
