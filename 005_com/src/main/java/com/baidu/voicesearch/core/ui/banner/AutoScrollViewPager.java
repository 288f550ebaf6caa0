/*
 * A ViewPager that advances on its own and reports taps. A main-thread Handler reposts mScrollTask
 * every mInterval ms while isAutoScroll is set. Touches pause the cycle, and lifting or cancelling
 * a touch restarts it with a full interval. Detaching from the window stops it, and attaching
 * restarts it. The constructor swaps ViewPager's private scroller by reflection to stretch
 * page-turn durations by mScrollFactor. onMeasure can fix the height from the width by a
 * width:height ratio.
 */
package com.baidu.voicesearch.core.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Banner pager: turns to the next page every interval (back to the first after the last), tells a listener
 * which page was tapped, and can keep a fixed width to height ratio.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    /**
     * The Handler is bound to the main looper, so the scroll task always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPageClickListener mOnPageClickListener;
    private int mInterval;
    private boolean isAutoScroll;
    /**
     * A factor of 1 keeps ViewPager's default turn duration.
     */
    private double mScrollFactor = 1;
    /**
     * The ratio is used only when both values are positive; zero leaves the normal measuring in
     * place.
     */
    private int mRatioWidth;
    private int mRatioHeight;
    /**
     * Position where the touch went down, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float mDownX;
    private float mDownY;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps around past the last page. Example: with 3 pages on page 2, (2 + 1) % 3 =
                // 0. With 0 or 1 page it does not move but keeps rescheduling.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // The task reposts itself only while auto scroll is on, so stopAutoScroll ends the
            // chain.
            if (isAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        isAutoScroll = true;
        // Removing first ensures repeated starts never run two chains at once.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * Page turns take this many times the default duration.
     */
    public void setScrollFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    public void setRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    /**
     * Replaces ViewPager's private mScroller with a Scroller that uses ViewPager's own
     * interpolator but scales every duration. If either field cannot be found, the exception is
     * caught and the default scroller stays.
     */
    private void setScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Example: with mScrollFactor 3, a 250 ms turn takes 750 ms. The factor is
                    // read at each scroll, so changing it later takes effect on the next turn.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
                }
            });
        } catch (ReflectiveOperationException e) {
            // The default scroller and duration stay.
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatioWidth > 0 && mRatioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height becomes EXACTLY width * ratioHeight / ratioWidth. Example: width 720 at
            // 16:9 gives 720 * 9 / 16 = 405. The division is integer, so fractions are dropped.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mRatioHeight / mRatioWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Auto scroll pauses while a finger is down, so a drag is not interrupted by a
                // programmatic turn.
                mHandler.removeCallbacks(mScrollTask);
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap is a release that moved less than the touch slop on both axes. It reports
                // the page current at release.
                if (mOnPageClickListener != null && Math.abs(ev.getX() - mDownX) < slop
                        && Math.abs(ev.getY() - mDownY) < slop) {
                    mOnPageClickListener.onPageClick(this, getCurrentItem());
                }
                // fall through: the auto scroll goes on after the finger leaves
            case MotionEvent.ACTION_CANCEL:
                // Restarting waits a full interval after the touch ends rather than continuing the
                // old countdown.
                if (isAutoScroll) {
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, mInterval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the Handler from holding this view and turning pages while it
        // is off screen.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto scroll resumes on reattach only if it was on before; stopAutoScroll keeps it off.
        if (isAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mInterval);
        }
    }
}
