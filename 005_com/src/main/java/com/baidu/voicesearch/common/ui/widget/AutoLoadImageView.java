/*
 * Wraps ImageView so callers can fill it through Glide from a URL, a bitmap or a drawable
 * resource. Most loads share a 5dp rounded-corner transform and are resized to the view's current
 * width and height. Other paths use a circle crop, the original size without a transform, or no
 * options at all. URLs ending in .gif take a separate path with caching off, a caller-chosen loop
 * count and an animation callback. Every request is made with the application context, and most
 * paths use loading_error or a caller's drawable as the placeholder and the error image.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.R;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class AutoLoadImageView extends ImageView {
    private RoundedBitmapDrawable shopDrawable;
    private BitmapFactory.Options options;
    /**
     * Corner radius in pixels, converted from 5dp for the screen density at construction.
     */
    private int mRadius;
    private Path mPath = new Path();
    /**
     * Only touched on detach, where its queued callbacks and messages are cleared.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared rounded-corner transform. The main setImageUrl rebuilds it from mRadius, and the
     * defaultIconId overloads reuse whatever it currently holds.
     */
    private RoundedCorners roundedCorners;

    public AutoLoadImageView(Context context) {
        this(context, null);
    }

    public AutoLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadImageView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = ScreenUtil.dp2px(context, 5);
        options = new BitmapFactory.Options();
        options.outWidth = getWidth();
        options.outHeight = getHeight();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        roundedCorners = new RoundedCorners(mRadius);
    }

    public void setImageUrl(final String url, boolean isCircular, final int gifLoopCount, final Animatable2Compat.AnimationCallback listener) {
        // An empty URL or a missing context shows the error drawable directly, without starting a
        // Glide request.
        if (TextUtils.isEmpty(url) || getContext() == null) {
            setImageResource(R.drawable.loading_error);
            return;
        }
        roundedCorners = new RoundedCorners(mRadius);
        RequestOptions options;
        // Circular requests are cropped to a circle and keep Glide's default size. Otherwise the
        // corners are rounded and the result is sized to the view's current dimensions.
        if (isCircular) {
            options = RequestOptions.circleCropTransform();
        } else {
            options = RequestOptions.bitmapTransform(roundedCorners).override(getWidth(), getHeight());
        }
        // The suffix test is case-sensitive and runs on the whole string, so only URLs ending
        // exactly in .gif take the animated path. The options built above are not applied to that
        // path.
        if (url.endsWith(".gif")) {
            RequestBuilder<GifDrawable> gifDrawableRequestBuilder = Glide.with(getContext().getApplicationContext())
                .asGif().skipMemoryCache(true);
            gifDrawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loop count and the callback are set before Glide displays the
                        // drawable. Returning false leaves the display itself to Glide.
                        resource.setLoopCount(gifLoopCount);
                        resource.registerAnimationCallback(listener);
                        return false;
                    }
                })
                .into(this);
        } else {
            Glide.with(getContext().getApplicationContext()).load(url)
                .apply(options)
                .placeholder(R.drawable.loading_error)
                .error(R.drawable.loading_error).into(this);
        }
    }

    public void setImageUrl(String url, boolean isCircular) {
        // -1 is GifDrawable.LOOP_FOREVER, so GIFs loop without end, and no animation callback is
        // passed.
        setImageUrl(url, isCircular, -1, null);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, false);
    }

    /**
     * Uses the caller's drawable as both placeholder and error image. Unlike the main overload, it
     * has no empty-URL check and reuses the stored corner transform.
     */
    public void setImageUrl(String url, int defaultIconId) {
        if (getContext() == null) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(getWidth(), getHeight());
        Glide.with(getContext().getApplicationContext()).load(url)
            .apply(options)
            .placeholder(defaultIconId)
            .error(defaultIconId).into(this);
    }

    public void setImageUrl(String url, int defaultIconId, boolean forceRefresh) {
        if (getContext() == null) {
            return;
        }

        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(getWidth(), getHeight());
        // Forcing a refresh skips only the disk cache; memory caching stays on for this request.
        if (forceRefresh) {
            Glide.with(getContext().getApplicationContext()).load(url)
                    .apply(options)
                    .placeholder(defaultIconId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(defaultIconId)
                    .into(this);
        } else {
            Glide.with(getContext().getApplicationContext()).load(url)
                    .apply(options)
                    .placeholder(defaultIconId)
                    .error(defaultIconId)
                    .into(this);
        }
    }

    public void setImageUrlWithoutCorner(String url) {
        setImageUrlWithoutCorner(url, 0);
    }

    public void setImageUrlWithoutCorner(String url, int defaultIconId) {
        if (getContext() == null) {
            return;
        }
        // Zero stands for no icon given and is replaced by loading_error.
        if (defaultIconId == 0) {
            defaultIconId = R.drawable.loading_error;
        }
        // SIZE_ORIGINAL keeps the source resolution, and no corner transform is applied.
        Glide.with(getContext().getApplicationContext()).load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(defaultIconId)
                .error(defaultIconId)
                .into(this);
    }

    public void setImageSkinUrl(String url) {
        if (getContext() == null) {
            return;
        }
        // No placeholder and no transform are used; only a failure shows loading_error.
        Glide.with(getContext().getApplicationContext()).load(url)
                .error(R.drawable.loading_error) .into(this);
    }
    public void setImage(Bitmap bitmap) {
        if (getContext() == null) {
            return;
        }
        // Builds a fresh corner transform from mRadius instead of using the shared field.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(mRadius)).override(getWidth(), getHeight());
        Glide.with(getContext().getApplicationContext()).load(bitmap)
            .apply(options)
            .placeholder(R.drawable.loading_error)
            .error(R.drawable.loading_error).into(this);
    }

    public void setCornerResource(int resId){
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(mRadius)).override(getWidth(), getHeight());
        // The resource is first resolved to a Drawable so it can go through Glide and get the same
        // rounded corners as remote images.
        Drawable drawable = getResources().getDrawable(resId);
        Glide.with(getContext().getApplicationContext()).load(drawable)
                .apply(options)
                .placeholder(R.drawable.loading_error)
                .error(R.drawable.loading_error).into(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
