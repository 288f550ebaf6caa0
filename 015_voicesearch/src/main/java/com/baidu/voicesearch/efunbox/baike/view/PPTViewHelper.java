/*
 * Shows a slide sequence in step with playback by cross-fading between two stacked ImageViews,
 * views[0] and views[1]. Callers install a payload with setupPPTInfo(PPTPlayInfoPayload) and a
 * positive duration with setupPPTInfo(String, long), then feed playback positions to
 * onNewPosition. A position that maps to a new page loads that page's image into the hidden view,
 * and the Glide listener starts the matching fade once the image is ready. mFliping stays set from
 * the start of that load until the fade ends or is cancelled, or the load fails, and positions
 * arriving meanwhile are dropped. mUsingFrame0 records which view is in front and is toggled after
 * every fade.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTPlayInfoPayload;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class PPTViewHelper {

    private static String TAG = PPTViewHelper.class.getSimpleName();

    private final int AnimtionDuration = 500;

    private final ImageView[] mImageViews;
    private PPTPlayInfoPayload mData;

    private String[] mActions = new String[]{"?x-bce-process=image/crop,x_50,y_0,w_1100,h_720/format,f_webp",
            "?x-bce-process=image/crop,x_50,y_0,w_1100,h_720/resize,m_fixed,w_550,h_360/format,f_webp",
            "?x-bce-process=image/crop,x_50,y_0,w_1100,h_720/resize,m_fixed,w_275,h_180/format,f_webp"};

    private long mTotalDuration;
    private final AtomicLong mPendingPos = new AtomicLong(-1);

    private int mCurrentPage;
    private int mCurrentPos;
    private int mTotalPage;

    /**
     * True while views[0] is in front: a load then targets views[1] and animation 0 fades views[0]
     * out; false reverses both choices.
     */
    private final AtomicBoolean mUsingFrame0 = new AtomicBoolean(false);
    private final AtomicBoolean mFliping = new AtomicBoolean(false);

    private final AnimatorSet[] mSwapAnimation;
    private RequestListener mListener;

    public PPTViewHelper(@NonNull ImageView[] views) {
        mImageViews = views;
        mSwapAnimation = new AnimatorSet[2];
        // Only loadAndSwapImage passes this listener; preloads and loadImgUrl pass none, so their
        // loads never start a fade.
        mListener = new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                BaikeLog.d(TAG + " onLoadFailed ");
                // Clearing the flag lets later positions load again; mCurrentPage already holds
                // the failed page, so only a position mapping to a different page starts a new
                // load.
                mFliping.set(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                BaikeLog.d(TAG + " onResourceReady ");
                swapImage();
                return false;
            }
        };
    }

    /**
     * Builds the two swap animations once, on the first page change. Animation 0 runs views[0]
     * alpha from 1 to 0 and views[1] from 0 to 1; animation 1 runs the reverse, because scale0From
     * carries the first pass's end value (0) into the second pass.
     */
    private void initAnimation() {
        if (!isAnimationInit()) {
            float scale0From = 1.0f;
            float scale0To = 0.0f;
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mFliping.set(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFliping.set(false);
                    mUsingFrame0.set(!mUsingFrame0.get());

                    // preload the next page into the view that is now hidden
                    ImageView bgImg = null;
                    // The faded-out view ends near alpha 0, so the 0.9 threshold picks it; if
                    // several views match, the last one wins.
                    for (int i = 0; i < mImageViews.length; i++) {
                        if (mImageViews[i].getAlpha() < .9f) {
                            bgImg = mImageViews[i];
                            BaikeLog.d(" onFlip: mUsingFrame0 = " + mUsingFrame0
                                    + " background index =" + i);
                        }
                    }

                    if (bgImg != null && mData != null) {
                        // Preloads page mCurrentPage + 1 into the hidden view without a listener,
                        // so no fade starts; an empty URL skips the preload.
                        String nextUrl = mData.getFrameImageUrl(mCurrentPage + 1);
                        if (!TextUtils.isEmpty(nextUrl)) {
                            setImageUrl(bgImg, nextUrl);
                        }
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mFliping.set(false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            for (int i = 0; i < mSwapAnimation.length; i++) {
                scale0To = 1.0f - scale0From;
                mSwapAnimation[i] = new AnimatorSet();
                Animator view1ScaleX = ObjectAnimator.ofFloat(mImageViews[0], "scaleX", scale0From, scale0To);
                Animator view1ScaleY = ObjectAnimator.ofFloat(mImageViews[0], "scaleY", scale0From, scale0To);
                Animator view1Alpha = ObjectAnimator.ofFloat(mImageViews[0], "alpha", scale0From, scale0To);

                Animator view2ScaleX = ObjectAnimator.ofFloat(mImageViews[1], "scaleX", scale0To, scale0From);
                Animator view2ScaleY = ObjectAnimator.ofFloat(mImageViews[1], "scaleY", scale0To, scale0From);
                Animator view2Alpha = ObjectAnimator.ofFloat(mImageViews[1], "alpha", scale0To, scale0From);

                mSwapAnimation[i].playTogether(view1Alpha, view2Alpha);
                mSwapAnimation[i].setDuration(AnimtionDuration);
                scale0From = scale0To;
                // Both sets share one listener, so either direction updates mFliping and
                // mUsingFrame0 the same way.
                mSwapAnimation[i].addListener(listener);
                mSwapAnimation[i].setInterpolator(new AccelerateInterpolator());
            }
        }
    }

    private boolean isAnimationInit() {
        return (mSwapAnimation[0] != null) && (mSwapAnimation[1] != null);
    }

    /**
     * Stores the duration; isSetup requires it to be above zero together with a payload from the
     * other overload.
     */
    public void setupPPTInfo(String images, long totalDurationIN) {
        mTotalDuration = totalDurationIN;
        mPendingPos.set(-1);
    }

    /**
     * Null or invalid data is ignored and any earlier payload is kept. mCurrentPage starts at -1
     * so the first position that maps to a page counts as a change and triggers a load.
     */
    public void setupPPTInfo(PPTPlayInfoPayload data) {
        if (data != null && data.isDataOK()) {
            mData = data;
            mTotalPage = data.getTotalPage();
            mCurrentPage = -1;
            mCurrentPos = 0;
        }
    }


    public boolean isSetup() {
        return (mData != null && mTotalDuration > 0);
    }

    /**
     * Makes isSetup false, so positions are ignored until both setup calls run again; page
     * counters and shown images are left as they are.
     */
    public void cleanup() {
        mTotalDuration = -1;
        mPendingPos.set(-1);
        mData = null;
    }


    public void setVisible(int visible) {
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i].setVisibility(visible);
        }
    }

    /**
     * Shows the same image in both views and marks views[1] as front, so the next page change
     * loads into views[0] and fades it in with animation 1.
     */
    public void loadImgUrl(String url) {
        for (int i = 0; i < mImageViews.length; i++) {
            setImageUrl(mImageViews[i], url);
        }
        mFliping.set(false);
        mUsingFrame0.set(false);
    }

    private void setImageUrl(ImageView view, String url) {
        setImageUrl(view, url, null);
    }

    /**
     * Requests go through the application context at the image's original size; any exception
     * while starting the request is swallowed.
     */
    private void setImageUrl(ImageView view, String url, RequestListener listener) {
        if (view != null && view.getContext() != null) {
            try {
                Glide.with(view.getContext().getApplicationContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                        .dontAnimate()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .addListener(listener)
                        .into(view);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Setting mFliping before the request keeps other positions from starting a second load while
     * this one is pending.
     */
    private void loadAndSwapImage(String imgUrl) {
        mFliping.set(true);
        int i = mUsingFrame0.get() ? 1 : 0;
        setImageUrl(mImageViews[i], imgUrl, mListener);
    }

    private void swapImage() {
        int i = mUsingFrame0.get() ? 0 : 1;
        mSwapAnimation[i].start();
    }


    public void onNewPosition(int currentPos) {
        dealwithPosition(currentPos, false);
    }


    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getRate() {
        return mData == null ? 10000 : mData.rate > 1000 ? mData.rate : mCurrentPage;
    }

    public int getTimeStampForPage(int page) {
        return mData == null ? -1 : mData.getPageTimeStamp(page);
    }

    public int getPageIndexForPos(int pos) {
        // Passes 0 as the begin index, where dealwithPosition passes mCurrentPage.
        return mData == null ? -1 : mData.getNextFrameIndex(pos,0);
    }


    public int getTotalPage() {
        return mTotalPage;
    }

    private void dealwithPosition(int currentPos, boolean onlyLoad) {
        // Does nothing until setup is complete, both views have a width, no load or fade is
        // running and the position is non-negative; dropped positions are not queued.
        if (!isSetup() || mImageViews[0].getWidth() <= 0 || mImageViews[1].getWidth() <= 0 || mFliping.get() || currentPos < 0) {
            return;
        }

        int beginIndex = mCurrentPage;
        mCurrentPos = currentPos;
        // Example: right after setup the begin index is -1; if position 0 maps to page 0, page 0
        // loads, and later positions still mapping to page 0 stop at the next check.
        int nextPage = mData.getNextFrameIndex(currentPos, beginIndex);
        if (nextPage == mCurrentPage || nextPage < 0) {
            return;
        }
        mCurrentPage = nextPage;
        String imgUrl = mData.getFrameImageUrl(nextPage);
        BaikeLog.d(TAG + " onNewPosition url = " + imgUrl);
        initAnimation();
        mPendingPos.set(-1);
        // onlyLoad puts the image straight into both views with no fade; onNewPosition always
        // passes false.
        if (onlyLoad) {
            for (int i = 0; i < mImageViews.length; i++) {
                setImageUrl(mImageViews[i], imgUrl);
            }
        } else {
            loadAndSwapImage(imgUrl);
        }
    }

}
