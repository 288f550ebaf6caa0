/*
 * On the first read, lays a three-step guide over the root view and moves through its images on
 * each button tap, removing it after the last one. The "first_read" preference is cleared before
 * the guide appears, so it is offered once. ComicConstants.mBackMain stays false until the guide
 * ends, which makes ComicReadActivity ignore the back key. guideIndex is static and shared, and
 * each call sets it back to 0.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicConstants;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

final class ComicGuideHelper {
    /**
     * The guide images and the button images are parallel arrays: the same index is used for both,
     * and their length sets how many steps there are.
     */
    private static final int[] guideImgs = new int[]{DiscoveryResources.DrawableRes.comic_guide_1,
            DiscoveryResources.DrawableRes.comic_guide_2, DiscoveryResources.DrawableRes.comic_guide_3};
    private static final int[] guideBtnImgs = new int[]{DiscoveryResources.DrawableRes.comic_guide_btn1,
            DiscoveryResources.DrawableRes.comic_guide_btn2, DiscoveryResources.DrawableRes.comic_guide_btn3};
    private static int guideIndex = 0;

    static void checkGuide(Activity context, final View rootView) {
        // A root that is not a ViewGroup cannot hold the overlay. The check comes before the
        // preference is read, so the first-read flag stays as it was.
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        guideIndex = 0;
        // A missing preference counts as a first read.
        boolean isFirst = (Boolean) SharePreferenceUtil.get("first_read", true);
        if (!isFirst) {
            return;
        }
        ComicConstants.mBackMain = false;
        // The flag is written before the guide is added, so the guide is not shown again even if
        // the user leaves midway.
        SharePreferenceUtil.put("first_read", false);
        final View guideLayout = LayoutInflater.from(context).inflate(DiscoveryResources.LayoutRes.comic_guide_layout, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Fills the default display's pixel size, using 320 by 360 when the metrics report a
        // non-positive size.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                dm.widthPixels <= 0 ? 320 : dm.widthPixels,
                dm.heightPixels <= 0 ? 360 : dm.heightPixels);
        ((ViewGroup) rootView).addView(guideLayout, params);
        final ImageView guideImg = (ImageView) guideLayout.findViewById(DiscoveryResources.IdRes.comic_guide_img);
        final ImageView guideBtnImg = (ImageView) guideLayout.findViewById(DiscoveryResources.IdRes.comic_guide_btn);
        guideImg.setImageResource(DiscoveryResources.DrawableRes.comic_guide_1);
        // Swallow clicks on the guide image so they don't reach the views below
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Each tap moves on one step. With three images, the tap made on the third image raises
        // the index to 3, which removes the overlay and sets mBackMain back to true.
        rootView.findViewById(DiscoveryResources.IdRes.comic_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex++;
                if (guideIndex >= guideImgs.length) {
                    ((ViewGroup) rootView).removeView(guideLayout);
                    ComicConstants.mBackMain = true;
                } else {
                    // The picture and the button image change together, so they stay on the same
                    // step.
                    guideImg.setImageResource(guideImgs[guideIndex]);
                    guideBtnImg.setImageResource(guideBtnImgs[guideIndex]);
                }
            }
        });
        SwipeBackRelativeLayout mSwipeBack = (SwipeBackRelativeLayout) rootView.findViewById(DiscoveryResources.IdRes.comic_guide_rl);
        // This listener only logs a stack trace. Returning false means touches on the guide area
        // are not consumed here.
        mSwipeBack.setSBROnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Console.log.d("checkGuide -> onTouch  " + Log.getStackTraceString(new Throwable()));
                return false;
            }
        });
    }
}
