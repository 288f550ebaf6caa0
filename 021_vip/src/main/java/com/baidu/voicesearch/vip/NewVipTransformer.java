/*
 * Scales and shifts ViewPager pages so the centred page looks largest and its neighbours shrink as
 * they move away from the centre.
 */
package com.baidu.voicesearch.vip;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Java 层实现缩放属性动画，viewPager的缩放效果
 */
public class NewVipTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.1f;
    private static final float MIN_SCALE = 0.9f;

    /**
     * @param page     需要处理的页面view
     * @param position 当前view位置
     */
    @Override
    public void transformPage(View page, float position) {
        if (position <= 1) {
            // Scale falls linearly with distance from the centre: position 0 gives 1.1, position
            // 0.5 gives 1.0 and position 1 gives 0.9; at 0.5 the page is shifted by -2.0 px.
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            if (position > 0) {
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
