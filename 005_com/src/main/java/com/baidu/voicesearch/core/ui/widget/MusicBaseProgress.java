/*
 * Styles the inherited circular progress once per instance: each constructor calls the matching
 * super constructor and then init, so views built in code and views inflated from XML get the same
 * look.
 */
package com.baidu.voicesearch.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.baidu.voicesearch.common.ui.widget.CircleProgress;

public class MusicBaseProgress extends CircleProgress {
    public MusicBaseProgress(Context context) {
        super(context);
        init();
    }

    public MusicBaseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicBaseProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The track is grey, the start and end colours are both white, the stroke width is 7f and the
     * caps are round.
     */
    private void init() {
        setProgressBackgroundColor(Color.parseColor("#979797"));
        setProgressEndColor(Color.parseColor("#FFFFFF"));
        setProgressStartColor(Color.parseColor("#FFFFFF"));
        setProgressStrokeWidth(7f);
        setCap(Paint.Cap.ROUND);
    }
}
