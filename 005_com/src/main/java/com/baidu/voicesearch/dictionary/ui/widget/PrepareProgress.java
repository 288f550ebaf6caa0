/*
 * A CircleProgress that installs TensFormatter in its constructor, so its label shows the progress
 * divided by ten rather than the raw value.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.baidu.voicesearch.common.ui.widget.CircleProgress;

public class PrepareProgress extends CircleProgress {

    public PrepareProgress(Context context) {
        this(context, null);
    }

    public PrepareProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepareProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setProgressFormatter(new TensFormatter());
    }

    public final static class TensFormatter implements ProgressFormatter {

        @Override
        public CharSequence format(int progress, int max) {
            Log.d("book", "format: " + progress);
            // Integer division drops the remainder, and max is not used: progress 57 shows as 5,
            // and progress 9 shows as 0.
            return String.format("%d", progress / 10);
        }
    }
}
