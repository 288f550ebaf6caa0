/*
 * Static helpers for the themed-works screens. One group is request URL templates, each filled
 * with `String.format`. Another is once-a-day flags and a saved list of passed works, all stored
 * in shared preferences under a fixed prefix plus the `type`. Both flag pairs compare a "yyyyMMdd"
 * string of today's date with the stored one, so a flag resets when the date changes. The image
 * helpers load pictures through Glide, adding an "Authorization" header when a `did` is given. The
 * GIF helper also works out one playback pass to call back when playing ends.
 */
package com.baidu.voicesearch.activity.summerai;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SummerAiUtils {

    public static final String NO_RES_PIC_URL =
            "https://static.example/imgs/aidraw/aidraw_default_no_res_pic.png";

    /**
     * Mutable global shared across screens; the main fragment reads it to choose a statistics
     * code, and nothing in this class writes it.
     */
    public static boolean sIsVip = false;

    /**
     * Takes three %s values and two %d values, in order; passing a String for a %d makes
     * `String.format` throw.
     */
    public static final String URL_MY_WORKS_DRAW = "dueros://YOUR_BOT_ID/simpleFigure/list?cuid=%s&version=%s&page=%d&size=%d&from=%s";

    /**
     * The `type` is appended to each prefix, so every type keeps its own record, for example
     * "SUMMER_AI_LAST_SIGN_DATE_summer".
     */
    private static final String SP_LAST_SIGN_DATE_KEY = "SUMMER_AI_LAST_SIGN_DATE_";
    private static final String SP_LAST_POP_PASSED_DATE_KEY = "SUMMER_AI_LAST_POP_PASSED_DATE_";
    private static final String SP_MY_WORKS_PASSED_KEY = "SUMMER_AI_MY_WORKS_PASSED_";

    public static final String AWARDS_URL = "dueros://YOUR_BOT_ID/aiTheme/awards?from=%s&category=SKIN,VIP";
    public static final String MY_SUBMIT_URL = "dueros://YOUR_BOT_ID/aiTheme/id/list?from=%s";
    /**
     * The first %s is the source type and the second the scene; page and size are fixed, and later
     * pages use the `nextPageUrl` from the server.
     */
    public static final String WORKS_URL = "dueros://YOUR_BOT_ID/aiTheme/list?from=%s&page=1&size=10&scene=%s";
    public static final String AIGC_BOT = "dueros://YOUR_BOT_ID";
    public static final String SUBMIT_URL = "dueros://YOUR_BOT_ID/aiTheme/submit?from=%s&ids=%s";
    public static final String SIGN_URL = "dueros://YOUR_BOT_ID/aiTheme/signIn?from=%s";

    public static final String AIGC_STORY_LIST_URL = "dueros://YOUR_BOT_ID/aigc/story/list";


    public static final String TYPE_IMAGE_STATIC = "simple_figure";
    public static final String TYPE_IMAGE_DYNAMIC = "dynamic_figure";
    public static final String TYPE_IMAGE_STORY = "image_story";

    public static final String LINK_PREFIX = "dueros://YOUR_BOT_ID/aiTheme/";

    /**
     * True only if the stored string equals today's date formatted with the device's default time
     * zone. An empty value (never signed) or any exception, such as a stored value that is not a
     * String, gives false.
     */
    public static boolean hasSignedToday(String type) {
        boolean hasSigned = false;
        try {
            String lastDate = (String) SharePreferenceUtil.get(SP_LAST_SIGN_DATE_KEY + type, "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long current = System.currentTimeMillis();
            String today = sdf.format(current);
            if (!TextUtils.isEmpty(lastDate) && lastDate.equals(today)) {
                hasSigned = true;
            }
        } catch (Exception e) {
        }
        return hasSigned;
    }

    /**
     * Overwrites any earlier date with today; errors are swallowed, so a failed write just makes
     * `hasSignedToday` return false again.
     */
    public static void markSignedToday(String type) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long current = System.currentTimeMillis();
            String today = sdf.format(current);
            SharePreferenceUtil.put(SP_LAST_SIGN_DATE_KEY + type, today);
        } catch (Exception e) {
        }
    }

    /**
     * Same check as `hasSignedToday`, but against the separate popup key, so signing in and
     * showing the popup are tracked independently.
     */
    public static boolean hasPopToday(String type) {
        boolean hasSigned = false;
        try {
            String lastDate = (String) SharePreferenceUtil.get(SP_LAST_POP_PASSED_DATE_KEY + type, "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long current = System.currentTimeMillis();
            String today = sdf.format(current);
            if (!TextUtils.isEmpty(lastDate) && lastDate.equals(today)) {
                hasSigned = true;
            }
        } catch (Exception e) {
        }
        return hasSigned;
    }

    public static void markPopToday(String type) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long current = System.currentTimeMillis();
            String today = sdf.format(current);
            SharePreferenceUtil.put(SP_LAST_POP_PASSED_DATE_KEY + type, today);
        } catch (Exception e) {
        }
    }

    /**
     * Saves the list as a JSON array, such as "[3,7]", replacing any earlier list for this type.
     */
    public static void markPassedWorks(List<Integer> works, String type) {
        SharePreferenceUtil.put(SP_MY_WORKS_PASSED_KEY + type, new Gson().toJson(works));
    }

    /**
     * Only list sizes are compared, not ids. For example, a stored [3] and a current [3,7] give 2
     * > 1, so the popup shows unless `markPopToday` already ran today. A parse failure leaves
     * `last` as an empty list.
     */
    public static boolean needShowPassedPop(List<Integer> passedWorks, String type) {
        List<Integer> last = new ArrayList<>();
        try {
            String str = (String) SharePreferenceUtil.get(SP_MY_WORKS_PASSED_KEY + type, "");
            last = new Gson().fromJson(str,new TypeToken<List<Integer>>(){}.getType());
        } catch (Exception ignore) {

        }
        return ArrayUtils.getSize(passedWorks) > ArrayUtils.getSize(last) && !hasPopToday(type);
    }

    /**
     * Does nothing for a null view or an empty URL. Both branches round corners by 5 and use the
     * application context, so the request is not tied to an activity's lifecycle.
     */
    public static void loadPicWithAuth(AutoLoadImageView imageView, String url, String did) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(did)) {
            RequestOptions requestOptionsWithoutDid =
                    RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(SystemServiceManager.getAppContext())
                    .load(url)
                    .apply(requestOptionsWithoutDid)
                    .into(imageView);
            return;
        }

        // The `did` value is sent as the Authorization header, so protected images load only on
        // this branch.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", did)
                .build());

        RequestOptions requestOptions =
                RequestOptions.bitmapTransform(new RoundedCorners(5));

        Glide.with(SystemServiceManager.getAppContext())
                .load(glideUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Callbacks from `loadOneTimeGif`: one when the GIF is decoded and one after one full pass of
     * its frames.
     */
    public interface GifListener {
        /**
         * 准备完毕
         */
        void onResourceReady();

        /**
         * 播放完毕回调
         */
        void gifPlayComplete();
    }

    /**
     * Skips both memory and disk caches, so every call downloads and decodes the GIF again in
     * ARGB_8888.
     */
    public static void loadOneTimeGif(Context context, String url, String did, ImageView imageView,
                                      int loopCount, GifListener gifListener) {
        GlideUrl glideUrl = null;
        if (!TextUtils.isEmpty(did)) {
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Authorization", did)
                    .build());
        }
        Glide.with(context).setDefaultRequestOptions(new RequestOptions()
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888))
                .asGif().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(!TextUtils.isEmpty(did) ? glideUrl : url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself; neither listener
                        // callback fires on a failed load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                   Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        try {
                            // Follows Glide's private fields `state`, `frameLoader` and
                            // `gifDecoder` to call `GifDecoder.getDelay` per frame. If any name
                            // does not match the Glide version in use, the catch blocks below only
                            // print the error and neither callback fires.
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            Class gifStateClz = Class.forName("com" +
                                    ".bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field frameLoaderField = gifStateClz.getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            Class gifFrameLoaderClz = Class.forName("com.bumptech.glide" +
                                    ".load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClz.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClz = Class.forName("com.bumptech.glide" +
                                    ".gifdecoder.GifDecoder");
                            Object gifState = stateField.get(resource);
                            Object frameLoader = frameLoaderField.get(gifState);
                            Object gifDecoder = gifDecoderField.get(frameLoader);
                            Method getDelayMethod = gifDecoderClz.getDeclaredMethod("getDelay",
                                    int.class);
                            getDelayMethod.setAccessible(true);
                            //设置循环次数
                            resource.setLoopCount(loopCount);
                            final int frameCount = resource.getFrameCount();
                            int duration = 0;
                            // Adds up the delays of one pass, for example frames of 100, 100 and
                            // 200 ms give 400 ms. The completion delay is this single pass
                            // whatever `loopCount` is.
                            for (int i = 0; i < frameCount; i++) {
                                //每帧耗时
                                int delay = (int) getDelayMethod.invoke(gifDecoder, i);
                                duration += delay;
                            }
                            if (gifListener != null) {
                                gifListener.onResourceReady();
                            }
                            //所有帧播放完毕后回调
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gifListener != null) {
                                        gifListener.gifPlayComplete();
                                    }
                                }
                            }, duration);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide still put the drawable into the image view.
                        return false;
                    }
                })
                .into(imageView);
    }
}
