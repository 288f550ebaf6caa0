/*
 * Supplies ViewPager pages that each show one image, loaded from the icon URL of the matching VIP
 * entry. The constructor builds one image view per entry up front, so the page count equals the
 * entry count and each position always reuses the same view. instantiateItem attaches that view
 * and returns it as the page key, and destroyItem detaches it again.
 */
package com.baidu.voicesearch.vip;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.vip.data.NewVipData;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager 适配器
 */
public class NewVipAdapter extends PagerAdapter {
    public static final String TAG = "vip";
    private List<AutoLoadImageView> imageViewList = new ArrayList<>();
    private List<NewVipData.DeviceList.VipData> vipDataList;

    /**
     * The list must not be null. An empty list yields a pager with no pages.
     */
    public NewVipAdapter(Context context, List<NewVipData.DeviceList.VipData> vipDataList) {
        this.vipDataList = vipDataList;
        for (NewVipData.DeviceList.VipData data : vipDataList) {
            imageViewList.add(new AutoLoadImageView(context));
        }
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: ");
        AutoLoadImageView imageView = imageViewList.get(position);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageUrl(vipDataList.get(position).getIconUrl());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViewList.get(position));
    }
}
