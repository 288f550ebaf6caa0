package com.baidu.voicesearch.efunbox.baike.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line title that runs (marquee) when it is longer than the view.
 */
public class AutoRunnTextview extends AppCompatTextView {

    public AutoRunnTextview(Context context) {
        this(context, null);
    }

    public AutoRunnTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee runs only on a focused view, so the title counts as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
