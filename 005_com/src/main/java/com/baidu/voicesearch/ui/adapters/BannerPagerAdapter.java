package com.baidu.voicesearch.ui.adapters;

import com.baidu.voicesearch.core.bean.VoiceConfigBean;

import java.util.List;

/**
 * The banner pages of the voice page: image and name of each banner, a tap opens its link.
 */
public class BannerPagerAdapter extends HomeBannerAdapter {

    public BannerPagerAdapter(List<VoiceConfigBean.BannerBean> banners) {
        super(banners);
    }
}
