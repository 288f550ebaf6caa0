/*
 * Shows a three-step first-run guide on top of a reader's root view. checkGuide reads the
 * "first_read" preference. On the first run it clears that preference, inflates the guide sized to
 * the screen and adds it to the root view. Each button tap then steps through the paired image
 * arrays until the guide is removed. While the guide is up, ComicConstants.mBackMain is false,
 * which makes ComicReadActivity ignore back presses. It turns true after the last step.
 */
package com.baidu.voicesearch.comic.detail;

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

import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

 final class ComicGuideHelper {

    /**
     * This static step counter is shared by all calls and reset by each checkGuide. guideImgs and
     * guideBtnImgs are indexed together, so they must stay the same length.
     */
    private static int guideIndex = 0;
    private final static int[] guideImgs = new int[]{R.drawable.comic_guide_1,R.drawable.comic_guide_2,R.drawable.comic_guide_3};
    private final static int[] guideBtnImgs = new int[]{R.drawable.comic_guide_btn1,R.drawable.comic_guide_btn2,R.drawable.comic_guide_btn3};


    static void checkGuide(Activity activity,View rootView) {
        // A root that is not a ViewGroup cannot host the overlay, so nothing happens.
        if (rootView instanceof ViewGroup) {
            guideIndex = 0;
            boolean first = (boolean) SharePreferenceUtil.get("first_read", true);
            if (first) {
                ComicConstants.mBackMain = false;
                // The flag is cleared before the guide shows, so the guide appears only once even
                // if the reader leaves midway.
                SharePreferenceUtil.put("first_read", false);
                final View guideLayout = LayoutInflater.from(activity).inflate(R.layout.comic_guide_layout,null);
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // Display metrics of zero fall back to 320×360.
                ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams((dm.widthPixels > 0 ? dm.widthPixels : 320), (dm.heightPixels > 0 ? dm.heightPixels : 360));
                ((ViewGroup) rootView).addView(guideLayout, layoutParams);

                final ImageView guideImg = guideLayout.findViewById(R.id.comic_guide_img);
                final ImageView guideBtnImg = guideLayout.findViewById(R.id.comic_guide_btn);
                // Only the first image is set here; the first button image comes from the layout.
                guideImg.setImageResource(R.drawable.comic_guide_1);
                // The empty listener makes the image clickable, so taps on it stop there instead
                // of reaching the reader below.
                guideImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // The button is found through rootView after the guide is added. Taps 1 and 2 show
                // steps 2 and 3; tap 3 makes guideIndex 3, which is not below the array length, so
                // the guide is removed and back presses work again.
                rootView.findViewById(R.id.comic_guide_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        guideIndex++;
                        if (guideIndex >= guideImgs.length) {
                            ((ViewGroup) rootView).removeView(guideLayout);
                            ComicConstants.mBackMain = true;
                        } else {
                            guideImg.setImageResource(guideImgs[guideIndex]);
                            guideBtnImg.setImageResource(guideBtnImgs[guideIndex]);
                        }
                    }
                });

                SwipeBackRelativeLayout swipeBackRelativeLayout = rootView.findViewById(R.id.comic_guide_rl);
                swipeBackRelativeLayout.setSBROnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The touch is only logged with a stack trace; returning false leaves it
                        // unconsumed.
                        Console.log.d("checkGuide -> onTouch  " + Log.getStackTraceString(new Throwable()));
                        return false;
                    }
                });

            }
        }


    }
}
