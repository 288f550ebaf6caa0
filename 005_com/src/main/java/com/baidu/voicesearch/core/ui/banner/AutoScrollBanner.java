/*
 * Wraps an auto-scrolling pager and a circle indicator in one frame layout. Every constructor
 * inflates the child layout. setDataList then attaches an adapter that shows one image page per
 * item, starts the pager's auto scroll, and ties the indicator to the pager. A null or empty list
 * leaves the pager without an adapter. getPager lets callers reach the pager directly.
 */
package com.baidu.voicesearch.core.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.bean.ScrollBannerItemBaseBean;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.ui.widget.indicator.CircleIndicator;
import com.baidu.voicesearch.core.ui.widget.indicator.Config;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;

public class AutoScrollBanner extends FrameLayout {

    private AutoScrollViewPager mPager;
    private CircleIndicator mIndicator;

    public AutoScrollBanner(@NonNull Context context) {
        super(context);
        initView();
    }

    public AutoScrollBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScrollBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with a null parent drops the layout root's XML layout params, so addView gives it
     * FrameLayout defaults. The lookups must run after addView, or findViewById on this layout
     * would not find the children.
     */
    private void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.discovery_detail_banner_layout, null));
        mPager = findViewById(R.id.bv_discovery_detail);
        mIndicator = findViewById(R.id.indicator);
    }

    public AutoScrollViewPager getPager() {
        return mPager;
    }

    /**
     * Each call builds a new adapter and restarts scrolling. The adapter reads the passed list
     * live, so later changes to that list alter getCount without notifying the pager.
     */
    public void setDataList(final List<ScrollBannerItemBaseBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            PagerAdapter adapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View root = View.inflate(container.getContext(), R.layout.discovery_detail_banner_item,
                            null);
                    AutoLoadImageView ivImage = root.findViewById(R.id.iv_banner_item);
                    ivImage.setImageUrl(dataList.get(position).getImageUrl());
                    container.addView(root);
                    return root;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    return view == o;
                }
            };

            mPager.setAdapter(adapter);
            mPager.setScrollFactor(7);
            // Keeps up to four pages on each side of the current one attached, so swiping between
            // nearby pages does not re-inflate them or reload their images.
            mPager.setOffscreenPageLimit(4);
            mPager.startAutoScroll(5000);

            // The indicator gets one drawable per page, all the same resource, so it shows one dot
            // per item.
            int[] draws = new int[dataList.size()];
            Arrays.fill(draws, R.drawable.default_white_radius);
            Config config = new Config.Builder().backgroundColor(Color.parseColor("#4A4A4A"))
                    .selectedColor(R.color.red_point_color)
                    .margin(ScreenUtil.dp2px(getContext(), 2))
                    .drawables(draws)
                    .gravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .isSetSelect(true)
                    .build();
            mIndicator.initialize(config);
            mIndicator.setViewPager(mPager);
            // With a single item there is nothing to page between, so the indicator is hidden. For
            // example, a size of 1 gives GONE and a size of 3 gives VISIBLE.
            mIndicator.setVisibility(dataList.size() == 1 ? View.GONE : View.VISIBLE);
        }
    }
}
