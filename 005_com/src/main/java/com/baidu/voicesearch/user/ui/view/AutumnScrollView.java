/*
 * A ScrollView that ends the app's own process through Process.killProcess if restoring its saved
 * state throws any exception, instead of letting the exception propagate. The three constructors
 * only pass their arguments on to ScrollView.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AutumnScrollView extends ScrollView {
    public AutumnScrollView(Context context) {
        super(context);
    }

    public AutumnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutumnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
