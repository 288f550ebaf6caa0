/*
 * Supplies a ViewPager with one page per banner. instantiateItem inflates a page, loads the image
 * from its URL, shows the name, wires a click that opens the banner link or a login QR screen,
 * then adds the page to the container. It returns the view itself as the page key, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.baidu.voicesearch.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.skin.SkinEngine;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
    /**
     * A null list is replaced by an empty one, giving zero pages; a non-null list is kept by
     * reference, not copied.
     */
    private List<VoiceConfigBean.BannerBean> banners = new ArrayList<>();
    public HomeBannerAdapter(List<VoiceConfigBean.BannerBean> banners) {
        if (banners != null){
            this.banners = banners;
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by their own view, so identity comparison is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Log.d("banner", "instantiateItem: " + position);
        String url;
        Context context = container.getContext();
        // Inflated without a parent and added to the container explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
        final VoiceConfigBean.BannerBean banner = banners.get(position);
        AutoLoadImageView imageView = view.findViewById(R.id.banner_image);
        url = banner.imgUrl;
        imageView.setImageUrl(url);

        view.setFocusable(true);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("banner", "onClick: " + position);
                // A banner that requires login sends a logged-out user to the QR login activity
                // instead of its linkClick.
                if (!UserManager.isLogin() && banner.showLogin){
                    LaunchpadUtils.dealwithLaunchUrl(container.getContext(),
                            "native://activity/com.baidu.voicesearch.user.QrActivity");
                } else {
                    LaunchpadUtils.dealwithLaunchUrl(container.getContext(),banner.linkClick);
                }
            }
        });
        TextView textView = view.findViewById(R.id.banner_name);
        textView.setText(banner.name);

        container.addView(view);
        // Skin is reapplied to the whole container each time a page is added, so the new page
        // picks up the current skin.
        SkinEngine.get().injectSkin(container);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
