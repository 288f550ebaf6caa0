/*
 * Builds slide animations that move a view vertically by a multiple of its own height, to show or
 * hide it at the top or bottom edge. Each call returns a new TranslateAnimation with a 300 ms
 * decelerating motion, so callers never share an instance.
 */
package com.baidu.voicesearch.comic;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimaUtil {

    /**
     * Starts one full view height above its laid-out position (Y -1.0 of self) and slides down
     * into place.
     */
    public static TranslateAnimation topIn() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    /**
     * Reverse of topIn: slides from the laid-out position up by one full height.
     */
    public static TranslateAnimation topOut() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    /**
     * Starts 1.3 heights below, so a 100 px view begins 130 px down, clear of its own bounds.
     */
    public static TranslateAnimation bottomIn() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    /**
     * Reverse of bottomIn: slides down 1.3 heights from the laid-out position.
     */
    public static TranslateAnimation bottomOut() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.3f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

}
