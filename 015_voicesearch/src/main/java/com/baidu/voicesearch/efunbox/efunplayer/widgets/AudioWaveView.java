/*
 * Plays a looping sliding-wave animation over the first four child views of this layout. The
 * children are captured once after inflation, and startWave builds two infinite animator sets,
 * each sliding a pair of children left by the view's width. The isStart flag remembers that a
 * start was requested, so a start made before the view has a width is retried from onLayout.
 * Hiding the view ends the animations but keeps them, while stopWave ends them, clears the flag
 * and discards them so the next start rebuilds them with the current width.
 */
package com.baidu.voicesearch.efunbox.efunplayer.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AudioWaveView extends RelativeLayout {

    /**
     * Children in XML order, filled in onFinishInflate; startWave needs at least four of them.
     */
    private ArrayList<View> mViews;
    /**
     * Set by every startWave call, even one that returns early, and cleared only by stopWave;
     * onLayout reads it to retry a pending start.
     */
    private boolean isStart = false;
    private AnimatorSet mAnimation1;
    private AnimatorSet mAnimation2;

    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioWaveView(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are captured, so views added later take no part in
        // the wave.
        mViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            mViews.add(getChildAt(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A start requested while the width was still 0 did nothing, so each layout while started
        // schedules a new attempt.
        if (isStart) {
            postDelayed(() -> {
                // Checked again inside the delayed task because stopWave may run during the 100 ms
                // wait.
                if (isStart) {
                    startWave();
                }
            }, 100);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view starts the wave and sets isStart; any other visibility only ends the
        // sets, keeping them for reuse.
        if (visibility == VISIBLE) {
            startWave();
        } else {
            if (mAnimation1 != null) {
                mAnimation1.end();
            }
            if (mAnimation2 != null) {
                mAnimation2.end();
            }
        }
    }

    public void startWave() {
        isStart = true;
        // Without four children, a measured width or visibility there is nothing to animate yet;
        // isStart stays true so onLayout can retry.
        if (mViews == null || mViews.size() < 4 || getWidth() == 0 || getVisibility() != VISIBLE) {
            return;
        }
        int width = getWidth();
        // The sets are built once and keep the width of that moment, so a later size change only
        // takes effect after stopWave.
        if (mAnimation1 == null) {
            mAnimation1 = new AnimatorSet();
            // Each pair moves together. With width 300, child 0 goes from 0 to -300 while child 1
            // goes from 300 to 0, so child 1 slides into the place child 0 leaves and the loop
            // looks continuous.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViews.get(0), "translationX",
                    0, -1f * width);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mViews.get(1), "translationX",
                    1f * width, 0);
            animator1.setRepeatCount(ObjectAnimator.INFINITE);

            mAnimation1.play(animator).with(animator1);
            mAnimation1.setDuration(1577);
            mAnimation1.setInterpolator(new LinearInterpolator());
        }

        if (mAnimation2 == null) {
            mAnimation2 = new AnimatorSet();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mViews.get(2), "translationX",
                    0, -1f * width);
            animator2.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(mViews.get(3), "translationX",
                    1f * width, 0);
            animator3.setRepeatCount(ObjectAnimator.INFINITE);

            mAnimation2.play(animator2).with(animator3);
            mAnimation2.setDuration(3913);
            mAnimation2.setInterpolator(new LinearInterpolator());
        }

        mAnimation2.start();
        mAnimation1.start();
    }

    public void stopWave() {
        isStart = false;
        if (mAnimation1 != null) {
            mAnimation1.end();
        }
        if (mAnimation2 != null) {
            mAnimation2.end();
        }
        // Dropping the sets makes the next startWave rebuild them from the current children and
        // width.
        mAnimation1 = null;
        mAnimation2 = null;
    }

}
