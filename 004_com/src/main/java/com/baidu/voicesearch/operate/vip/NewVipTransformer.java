/*
 * Scales each ViewPager page by its distance from the centre. Position 0 gets 1.1, positions ±1
 * get 0.9, and values in between are linear. Pages past +1 are fixed at 0.9.
 */
package com.baidu.voicesearch.operate.vip;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class NewVipTransformer implements ViewPager.PageTransformer{
    private static final float MAX_SCALE = 1.1f;
    private static final float MIN_SCALE = 0.9f;
    @Override
    public void transformPage(@NonNull View page, float position) {
        if(position <=1.0f){
            // For example, position 0.5 gives 0.9 + 0.5 × 0.2 = 1.0, and the page is then shifted
            // 2 px toward the centre. Position −2 also passes the check above and gives 0.7.
            float scaleFactor = MIN_SCALE + (1.0f -  Math.abs(position))* (MAX_SCALE -MIN_SCALE);
            page.setScaleX(scaleFactor);
            if(position > 0){
                page.setTranslationX(-scaleFactor * 2);
            }else if(position < 0){
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        }else{
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
