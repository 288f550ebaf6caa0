/*
 * A row of dots for a ViewPager. initialize builds one dot View for each drawable in the Config.
 * setViewPager registers a page listener, and each page change recolours the dots through select.
 * The dot count comes from config.drawables, not from the pager's page count. Either method may
 * run first: select does nothing until a Config is set, and initialize selects the pager's current
 * page if a pager is already attached.
 */
package com.baidu.voicesearch.core.ui.widget.indicator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one per page; the dot of the current page is drawn in the selected colour.
 */
public class CircleIndicator extends LinearLayout {

    private Config mConfig;
    private ViewPager mViewPager;

    /**
     * A single listener instance, so setViewPager can remove it from an earlier pager before
     * adding it to a new one.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds all dots each call by removing the existing children first, so calling it again
     * with a new Config replaces them.
     */
    public void initialize(Config config) {
        mConfig = config;
        setOrientation(HORIZONTAL);
        setGravity(config.gravity);
        removeAllViews();
        for (int drawable : config.drawables) {
            View dot = new View(getContext());
            dot.setBackgroundResource(drawable);
            Drawable background = dot.getBackground();
            // The dot takes its drawable's intrinsic width as its size, falling back to 6 dp when
            // that width is missing or not positive. Example: at density 2, the fallback gives 12
            // px squares.
            int size = background != null && background.getIntrinsicWidth() > 0
                    ? background.getIntrinsicWidth() : Math.round(6 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(size, size);
            // The same margin goes on all four sides, so neighbouring dots sit two margins apart.
            params.setMargins(config.margin, config.margin, config.margin, config.margin);
            addView(dot, params);
        }
        select(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager first keeps it from recolouring these dots after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        // Before initialize there is no Config, so colours cannot be chosen yet.
        if (mConfig == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            Drawable background = getChildAt(i).getBackground();
            if (background == null) {
                continue;
            }
            // mutate gives this dot its own drawable state, so tinting it does not change other
            // views that share the same drawable resource.
            background = background.mutate();
            // selectedColor is a resource id resolved here, while backgroundColor is used as a
            // colour value. If isSetSelect is false, every dot, including the current one, gets
            // backgroundColor.
            int color = i == position && mConfig.isSetSelect
                    ? ContextCompat.getColor(getContext(), mConfig.selectedColor) : mConfig.backgroundColor;
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
