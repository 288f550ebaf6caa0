/*
 * A TextSwitcher that shows one string from its list at a time. Once started, it moves to the next
 * string every three seconds on the main thread and wraps back to the first after the last.
 * setDatas replaces the list and shows the first entry with no animation. startViewAnimator
 * schedules the repeating task, which slides the old line up and out while the new line rises from
 * below. Detaching the view from its window stops the loop.
 */
package com.baidu.voicesearch.common.ui.widget.scrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that scrolls up to the next of its lines every few seconds, in a loop.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mDatas = new ArrayList<>();
    private int mIndex;

    private final Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one string, nothing changes and the task does not post itself again, so
            // the loop stays stopped until startViewAnimator is called.
            if (mDatas.size() > 1) {
                // Wraps around the list: with three strings the index goes 1, 2, 0, 1 and so on.
                mIndex = (mIndex + 1) % mDatas.size();
                setText(mDatas.get(mIndex));
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: the new line enters from one full height
        // below, and the old line leaves to one full height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public void setDatas(List<String> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mIndex = 0;
        // setCurrentText swaps the text without the in and out animations, and an empty list shows
        // an empty line.
        setCurrentText(mDatas.isEmpty() ? "" : mDatas.get(0));
    }

    public void startViewAnimator() {
        // Removing any pending task first keeps only one in the queue, so calling start twice does
        // not make the text turn twice as fast.
        mHandler.removeCallbacks(mNextTask);
        mHandler.postDelayed(mNextTask, INTERVAL);
    }

    public void stopViewAnimator() {
        mHandler.removeCallbacks(mNextTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopViewAnimator();
        super.onDetachedFromWindow();
    }
}
