/*
 * Subclasses HorizontalScrollView only to give it its own type name; each constructor passes its
 * arguments straight to the superclass, and no behavior is changed.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class InnerHorizontalScrollView extends HorizontalScrollView {
    public InnerHorizontalScrollView(Context context) {
        super(context);
    }

    public InnerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor exists only on API level 21 and above.
     */
    public InnerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
