/*
 * Displays one image full-size, loading the URL passed in the "img_url" argument;
 * RecommendFragment opens it with the banner's destination URL.
 */
package com.baidu.voicesearch.aistory.recommend;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

public class PicFragment extends DuerBaseFragment {

    @Override
    protected void initView(View view) {
        Bundle params = getArguments();
        // With no arguments the image is never loaded, and a missing "img_url" key falls back to
        // an empty string.
        if (params != null) {
            String imgUrl = params.getString("img_url", "");
            AutoLoadImageView imageView = view.findViewById(R.id.pic_iv);
            imageView.setImageUrlWithoutCorner(imgUrl);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_pic_fragment;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
