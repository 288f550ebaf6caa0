package com.baidu.voicesearch.core.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window built from a layout. A subclass sets its attributes in {@link #initAttributes()} or
 * {@link #onCreate()}, binds the views in {@link #initViews(View, BasePopup)}, and is shown in the middle of its
 * activity with {@link #show()}.
 */
public abstract class BasePopup<T extends BasePopup> implements PopupWindow.OnDismissListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private boolean isFocusAndOutsideEnable = true;
    private boolean isFocusable = true;
    private boolean isBackgroundDimEnable;
    private int mAnimationStyle;

    /**
     * Sets the layout and the attributes of the popup.
     */
    protected void initAttributes() {
    }

    protected void onCreate() {
    }

    protected abstract void initViews(View view, T popup);

    /**
     * Called after the popup has gone away.
     */
    protected void onPopupWindowDismiss() {
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    protected T init(Context context) {
        return setContext(context);
    }

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    public Context getContext() {
        return mContext;
    }

    public T setContentView(int layoutId) {
        mLayoutId = layoutId;
        mContentView = null;
        return self();
    }

    public T setContentView(View contentView) {
        mContentView = contentView;
        mLayoutId = 0;
        return self();
    }

    /**
     * Whether the popup takes focus and a touch outside it closes it.
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        isFocusAndOutsideEnable = enable;
        return self();
    }

    public T setFocusable(boolean focusable) {
        isFocusable = focusable;
        return self();
    }

    /**
     * Whether the screen behind the popup is dimmed.
     */
    public T setBackgroundDimEnable(boolean enable) {
        isBackgroundDimEnable = enable;
        return self();
    }

    public T setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return self();
    }

    /**
     * Builds the popup window; later calls return the one built.
     */
    public T apply() {
        if (mPopupWindow == null) {
            initAttributes();
            onCreate();
            if (mContentView == null && mLayoutId != 0) {
                mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            }
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(isFocusable && isFocusAndOutsideEnable);
            mPopupWindow.setOutsideTouchable(isFocusAndOutsideEnable);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mAnimationStyle != 0) {
                mPopupWindow.setAnimationStyle(mAnimationStyle);
            }
            mPopupWindow.setOnDismissListener(this);
            initViews(mContentView, self());
        }
        return self();
    }

    /**
     * The popup, built.
     */
    public T build() {
        return apply();
    }

    /**
     * Width of the popup's content in pixels, 0 before it is laid out.
     */
    public int getWidth() {
        return mContentView == null ? 0 : mContentView.getWidth();
    }

    public int getHeight() {
        return mContentView == null ? 0 : mContentView.getHeight();
    }

    /**
     * A colour from the server; a missing or unreadable one gives the default red.
     */
    protected int parseColor(String colorString) {
        String color = "#FF5B56";
        try {
            Color.parseColor(colorString);
            color = colorString;
        } catch (RuntimeException e) {
            // the default stays
        }
        return Color.parseColor(color);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Shows the popup in the middle of its activity.
     */
    public void show() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        apply();
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        dimBackground(true);
    }

    public void showAsDropDown(View anchor) {
        apply();
        mPopupWindow.showAsDropDown(anchor);
        dimBackground(true);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        dimBackground(false);
        onPopupWindowDismiss();
    }

    private void dimBackground(boolean dim) {
        if (!isBackgroundDimEnable || !(mContext instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = dim ? 0.5f : 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }
}
