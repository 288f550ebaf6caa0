/*
 * Shows a list of messages as a looping stream of views sliding across this layout. setData
 * cancels and clears whatever is running, then adds one MoveView per message and starts its own
 * linear animation of translationX from the right edge to past the left edge. Each animation
 * repeats forever, and the starts are staggered by list position. The animators list is shared
 * with the window hooks: detaching cancels every animator, and re-attaching starts again any that
 * are not running.
 */
package com.baidu.voicesearch.xueba.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.xueba.data.DanmuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's bullet screen: each message is a MoveView that crosses the view from right to left
 * at a random height, one after another.
 */
public class DanmuView extends RelativeLayout {

    /**
     * One crossing takes 8000 ms; with an infinite repeat count each message loops at this period.
     */
    private static final long CROSS_DURATION = 8000;
    /**
     * The message at index i waits i * 1500 ms before its first crossing, so the third one (i = 2)
     * starts after 3000 ms.
     */
    private static final long SPACING = 1500;

    private final List<ObjectAnimator> animators = new ArrayList<>();

    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given messages in place of the ones on screen; null clears the screen.
     */
    public void setData(List<DanmuBean> danmuBeans) {
        // Old animators are cancelled before their views are removed, so none keeps moving a view
        // that has left the layout.
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
        if (danmuBeans == null) {
            return;
        }
        for (int i = 0; i < danmuBeans.size(); i++) {
            MoveView moveView = new MoveView(getContext(), danmuBeans.get(i));
            addView(moveView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Before layout getHeight() is 0, so the bound falls back to 1 instead of 0; after
            // layout a 300 px view passes 150.
            moveView.randomizeTopMargin(Math.max(1, getHeight() / 2));
            startMove(moveView, i * SPACING);
        }
    }

    private void startMove(View moveView, long delay) {
        // Before layout the width is 0, so the screen width is used as the crossing distance
        // instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Places the view off the right edge at once, so it does not show at its laid-out position
        // while it waits for its start delay.
        moveView.setTranslationX(width);
        // With a width of 480 the view runs from 480 to -480, so it covers 960 px in each 8000 ms
        // crossing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(moveView, "translationX", width, -width);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(CROSS_DURATION);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(animator);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator animator : animators) {
            // A cancelled animator reports not started, so each one stopped by a detach starts
            // again, including its start delay.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animators repeat forever, so they are cancelled here and do not keep running while
        // the view is off the window.
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
