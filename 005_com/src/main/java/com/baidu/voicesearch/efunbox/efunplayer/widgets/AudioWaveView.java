/*
 * Draws an endlessly scrolling wave from four child views. Children 0 and 2 slide left from 0 to
 * minus the view width, while children 1 and 3 slide in from plus the width to 0. Each pair loops
 * together, the first on a 1577 ms cycle and the second on 3913 ms. The animating flag records
 * that a start was asked for, so layout passes and visibility changes can start the animation once
 * the view has a width and is visible; stopAnimation clears it.
 */
package com.baidu.voicesearch.efunbox.efunplayer.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AudioWaveView extends RelativeLayout {
    /**
     * Children in inflation order. It is filled only in onFinishInflate, so for a view built in
     * code without inflation it stays null and startAnimation does nothing.
     */
    private ArrayList<View> waveViews;
    private AnimatorSet firstAnimatorSet;
    private AnimatorSet secondAnimatorSet;
    /**
     * Set by startAnimation even when it returns early, so a later layout can retry; only
     * stopAnimation clears it.
     */
    private boolean animating = false;

    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        waveViews = new ArrayList<>();
        for (int index = 0; index < getChildCount(); ++index) {
            waveViews.add(getChildAt(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures every child again against this view's own specs, after RelativeLayout's pass.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (animating) {
            // While a start is pending or running, each layout retries 100 ms later, which covers
            // a startAnimation call made before the view had a width. The flag is checked again
            // when the delay runs, in case stopAnimation came in between.
            postDelayed(() -> restartIfAnimating(), 100);
        }
    }

    private void restartIfAnimating() {
        if (animating) {
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            // Hiding ends the sets but keeps them and the animating flag, so making the view
            // visible again restarts the same animators.
            if (null != firstAnimatorSet) {
                firstAnimatorSet.end();
            }
            if (null != secondAnimatorSet) {
                secondAnimatorSet.end();
            }
        }
    }

    public void startAnimation() {
        animating = true;
        // With fewer than four children, zero width or no visibility, nothing is built; animating
        // stays true so onLayout can retry.
        if (null == waveViews || waveViews.size() < 4 || 0 == getWidth() || VISIBLE != getVisibility()) {
            return;
        }
        int width = getWidth();
        // Built once with the width at that moment, and a later size change keeps the old distance
        // until stopAnimation drops the sets. Example: at width 300, child 0 moves from 0 to -300
        // while child 1 moves from 300 to 0, so child 1 fills the space child 0 leaves.
        if (null == firstAnimatorSet) {
            firstAnimatorSet = new AnimatorSet();
            ObjectAnimator moveLeftObjectAnimator = ObjectAnimator.ofFloat(waveViews.get(0),
                    "translationX", 0, width * -1);
            moveLeftObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator moveRightObjectAnimator = ObjectAnimator.ofFloat(waveViews.get(1),
                    "translationX", width * 1, 0);
            moveRightObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            firstAnimatorSet.play(moveLeftObjectAnimator).with(moveRightObjectAnimator);
            firstAnimatorSet.setDuration(1577);
            firstAnimatorSet.setInterpolator(new LinearInterpolator());
        }
        if (null == secondAnimatorSet) {
            secondAnimatorSet = new AnimatorSet();
            ObjectAnimator secondMoveLeftObjectAnimator = ObjectAnimator.ofFloat(waveViews.get(2),
                    "translationX", 0, width * -1);
            secondMoveLeftObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator secondMoveRightObjectAnimator = ObjectAnimator.ofFloat(waveViews.get(3),
                    "translationX", width * 1, 0);
            secondMoveRightObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            secondAnimatorSet.play(secondMoveLeftObjectAnimator).with(secondMoveRightObjectAnimator);
            secondAnimatorSet.setDuration(3913);
            secondAnimatorSet.setInterpolator(new LinearInterpolator());
        }
        secondAnimatorSet.start();
        firstAnimatorSet.start();
    }

    public void stopAnimation() {
        animating = false;
        if (null != firstAnimatorSet) {
            firstAnimatorSet.end();
        }
        if (null != secondAnimatorSet) {
            secondAnimatorSet.end();
        }
        // Dropping the sets makes the next startAnimation rebuild them from the current width and
        // children.
        firstAnimatorSet = null;
        secondAnimatorSet = null;
    }
}
