/*
 * Builds a self-scrolling image carousel. Construction inflates a layout holding a pager and a dot
 * indicator. setDataList then gives the pager an adapter with one image page per list entry,
 * starts auto-scrolling, and binds the indicator to the pager. Call setDataList after
 * construction; a null or empty list leaves both views untouched.
 */
package com.baidu.voicesearch.discovery.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.ui.widget.indicator.CircleIndicator;
import com.baidu.voicesearch.core.ui.widget.indicator.Config;
import com.baidu.voicesearch.core.ui.banner.AutoScrollViewPager;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Desc:自动滚动的banner
 */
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

    public AutoScrollBanner(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so mPager and mIndicator are set before getPager or
     * setDataList can run. Inflating with a null parent drops the root element's layout
     * attributes, and addView then applies FrameLayout's default params.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.discovery_detail_banner_layout, null);
        addView(rootView);
        // The lookup works only because the inflated root was already added as a child.
        mPager = findViewById(R.id.bv_discovery_detail);
        mIndicator = findViewById(R.id.indicator);
    }

    public AutoScrollViewPager getPager() {
        return mPager;
    }

    public void setDataList(final List<DiscoveryBaseBean> dataList) {
        // A null or empty list returns early, so any adapter set earlier stays in place.
        if (null != dataList && dataList.size() > 0) {
            mPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // The size is read from the captured list on every call, so the page count
                    // follows that list.
                    return dataList.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page is keyed by its own root view, which instantiateItem returns and
                    // destroyItem removes.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // A fresh item view is inflated for every page; views are not recycled.
                    View view = View.inflate(container.getContext(),
                            R.layout.discovery_detail_banner_item, null);

                    AutoLoadImageView iv = view.findViewById(R.id.iv_banner_item);
                    //注入数据
                    iv.setImageUrl(dataList.get(position).getImageUrl());
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });

            mPager.setScrollFactor(7);
            // With standard ViewPager rules, up to four pages on each side of the current one stay
            // attached.
            mPager.setOffscreenPageLimit(4);

            mPager.startAutoScroll(5000);

            // The indicator gets one drawable per entry, all the same, so three entries give three
            // identical dots.
            int[] backgroundResIds = new int[dataList.size()];
            Arrays.fill(backgroundResIds, R.drawable.default_white_radius);

            Config config = new Config.Builder()
                    .backgroundColor(Color.parseColor("#4A4A4A"))
                    .selectedColor(R.color.red_point_color)
                    .margin(ScreenUtil.dp2px(getContext(), 2))
                    .drawables(backgroundResIds)
                    .gravity(Gravity.CENTER)
                    .isSetSelect(true)
                    .build();
            mIndicator.initialize(config);
            mIndicator.setViewPager(mPager);
            // A single entry hides the indicator, since there is nothing to page between.
            mIndicator.setVisibility(dataList.size() == 1 ? GONE : VISIBLE);
        }
    }
}
