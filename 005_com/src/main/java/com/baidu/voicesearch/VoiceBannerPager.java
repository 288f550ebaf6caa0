package com.baidu.voicesearch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager of the voice page; the page turns it on a timer and hands it the touches of its area.
 */
public class VoiceBannerPager extends ViewPager {

    public VoiceBannerPager(Context context) {
        super(context);
    }

    public VoiceBannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
