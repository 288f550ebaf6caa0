/*
 * Runs one shared, endlessly repeating animation that slides an ImageView from just above the
 * screen to just below it, fading in at the start and out at the end. startAnimation waits for the
 * view's next layout pass so its height is known, then builds and starts the animator set. The
 * generation counter lets a later start or stop cancel a layout callback that is still pending.
 */
package com.baidu.voicesearch.recognition.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.baidu.duer.dcs.ces.CES;
import com.baidu.voicesearch.utils.ScreenUtil;

/**
 * 识别动画辅助类
 */
public class RecognitionAnimationHelper {

    private AnimatorSet animatorSet;

    /**
     * Bumped by every start and stop; a layout callback runs only if no other start or stop came
     * after the call that queued it.
     */
    private int generation;

    private static RecognitionAnimationHelper helper;

    private RecognitionAnimationHelper() {
    }

    public static RecognitionAnimationHelper getInstance() {
        if (helper == null) {
            synchronized (RecognitionAnimationHelper.class) {
                if (helper == null) {
                    helper = new RecognitionAnimationHelper();
                }
            }
        }
        return helper;
    }

    public void startAnimation(final ImageView view) {
        if (view == null) {
            return;
        }
        // Captured so the deferred callback can tell whether it is still the latest request.
        final int startGeneration = ++generation;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the animation is built on one layout pass only, not on every
                // relayout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (startGeneration != generation) {
                    return;
                }
                //从屏幕上方视图外开始，移动到屏幕底部视图外，总距离为屏幕高度加两倍视图高度
                int move = ScreenUtil.getScreenSize(com.baidu.duer.dcs.ces.CES.getContext())[1] + view.getHeight() * 2;
                //以视图高度的五分之一为一步，计算透明度关键帧数量
                int step = (int) Math.ceil(move / (view.getHeight() / 5f));
                // Example: screen height 1920 and view height 100 give move 2120, so step is
                // ceil(2120 / 20) = 106, capped to 100. Ten or fewer frames could not hold both
                // five-frame fades.
                if (step <= 10) {
                    return;
                }
                if (step > 100) {
                    step = 100;
                }
                //前5帧逐渐显现，最后5帧逐渐消失
                float[] alphas = new float[step];
                for (int i = 0; i < step; i++) {
                    if (i < 5) {
                        alphas[i] = i * 0.2f;
                    } else if (i >= step - 5) {
                        // With step 100, i = 95 gives 0.8 and i = 99 gives 0, mirroring the
                        // fade-in.
                        alphas[i] = (step - (i + 1)) * 0.2f;
                    } else {
                        //中间不透明度都是1
                        alphas[i] = 1f;
                    }
                }

                ObjectAnimator objectAnimatorTranslation = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(),
                        ScreenUtil.getScreenSize(com.baidu.duer.dcs.ces.CES.getContext())[1] + view.getHeight());
                ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", alphas);
                int repeatCount = ObjectAnimator.INFINITE;
                objectAnimatorTranslation.setRepeatCount(repeatCount);
                objectAnimatorAlpha.setRepeatCount(repeatCount);
                // Cancels any earlier set so only one runs on the shared instance.
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimatorTranslation).with(objectAnimatorAlpha);

                // Both animators share one 2000 ms cycle, so the fade frames stay in step with the
                // movement.
                animatorSet.setDuration(2000);
                animatorSet.start();
            }
        });
    }

    public void stopAnimation(ImageView view) {
        // Invalidates any layout callback still waiting, so it will not restart the animation
        // after this stop.
        generation++;
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (view != null) {
            view.clearAnimation();
        }
    }
}
