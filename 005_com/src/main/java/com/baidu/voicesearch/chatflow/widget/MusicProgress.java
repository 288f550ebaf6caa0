/*
 * A CircleProgress subclass that adds no fields or behaviour; each of its three constructors
 * passes its arguments straight to the matching CircleProgress constructor.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.voicesearch.common.ui.widget.CircleProgress;

public class MusicProgress extends CircleProgress {
    public MusicProgress(Context context) {
        super(context);
    }

    public MusicProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
