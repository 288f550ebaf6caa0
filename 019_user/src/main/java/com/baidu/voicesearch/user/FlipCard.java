/*
 * Flips a card in two timed halves. The front view rotates edge-on, is hidden and reset, and then
 * the back view appears and rotates in from the opposite edge.
 */
package com.baidu.voicesearch.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a card over: the shown side turns away, then the other side turns in.
 */
public class FlipCard {

    /**
     * Each half takes 200 ms, so a full flip takes 400 ms.
     */
    private static final long HALF_DURATION = 200;

    public static void doFlip(final View fromView, final View toView) {
        ObjectAnimator turnAway = ObjectAnimator.ofFloat(fromView, "rotationY", 0f, 90f);
        turnAway.setDuration(HALF_DURATION);
        turnAway.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.GONE);
                // Resets the hidden side's rotation so it is upright if it is shown again later.
                fromView.setRotationY(0f);
                toView.setVisibility(View.VISIBLE);
                // Starting at -90 makes the new side come in edge-on from the opposite direction
                // and end facing front.
                ObjectAnimator turnIn = ObjectAnimator.ofFloat(toView, "rotationY", -90f, 0f);
                turnIn.setDuration(HALF_DURATION);
                turnIn.start();
            }
        });
        turnAway.start();
    }
}
