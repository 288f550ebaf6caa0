/*
 * Shows a transparent, undimmed popup that plays an animated GIF from a fixed remote address once
 * and then animates it away. onCreate sets the layout and window options, and initViews starts the
 * Glide load with a listener. If the load fails, the popup is dismissed at once. If it succeeds,
 * the GIF is set to a single loop and doneRunnable is posted on mHandler for a delay derived from
 * the frame count. doneRunnable then runs removeWithAnimation, which dismisses the popup when its
 * 700 ms exit animation ends.
 */
package com.baidu.voicesearch.operate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baidu.voicesearch.core.control.BasePopup;

public class OperateSkinPopup extends BasePopup<OperateSkinPopup> {
    private static final String TAG =  "OperateSkinPopup";
    private ImageView skinView;
    private static final String ANIMATION_URL = "https://static.example/imgs/operate/operate_april_fools.gif";
    /**
     * Holds the delayed doneRunnable; a no-argument Handler binds to the Looper of the thread that
     * constructs the popup.
     */
    private Handler mHandler = new Handler();

    public OperateSkinPopup(Context context) {
        setContext(context);
    }

    public static OperateSkinPopup create(Context context) {
        return new OperateSkinPopup(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.operate_skin_layout);

        setFocusAndOutsideEnable(true);
        setAnimationStyle(R.style.OperateTranslucentTheme);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, OperateSkinPopup popup) {
        skinView = (ImageView) view.findViewById(R.id.operate_skin_view);
        // The application context ties the request to the app's lifetime rather than an
        // activity's, and skipMemoryCache makes each showing decode the GIF again instead of
        // reusing an in-memory copy.
        Glide.with(getContext().getApplicationContext()).asGif()
                .skipMemoryCache(true)
                .load(ANIMATION_URL).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // A failed load never schedules doneRunnable, so dismissing here is the only way
                // the popup closes.
                dismiss();
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(1);
                // With 50 frames the delay below is 50 * 40 = 2000 ms.
                int size = resource.getFrameCount();
                Log.d(TAG, "onResourceReady: frame size :" + size);
                // play the gif once (about 40ms per frame), then animate the view away
                mHandler.postDelayed(doneRunnable, size * 40);
                // Returning false lets Glide put the drawable into skinView itself, which starts
                // playback.
                return false;
            }
        }).into(skinView);
    }

    private final Runnable doneRunnable = new Runnable() {
        @Override
        public void run() {
            // skinView is only assigned in initViews, so this runnable relies on initViews having
            // run.
            removeWithAnimation(skinView);
        }
    };

    /**
     * Runs five animators together over 700 ms: fade to transparent, move by 40% of the popup's
     * width and height, and shrink to half size. The popup is dismissed only from onAnimationEnd,
     * after the view has finished moving.
     */
    private void removeWithAnimation(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",1f, 0f);
        // For a width of 300 px the view ends 120 px to the right, and the vertical move is
        // computed from getHeight() the same way.
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", 0f, getWidth()*0.4f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", 0f, getHeight()*0.4f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",1f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",1f, 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(alpha, transX, transY, scaleX, scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }
}
