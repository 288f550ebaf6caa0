/*
 * Shows the preview images as a swipeable pager. initView finds the ViewPager in the layout and
 * gives it a new ImageShowAdapter, so the preview folder is read again each time the view is
 * created.
 */
package com.baidu.voicesearch.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.ui.adapters.ImageShowAdapter;

@Deprecated
public class ImageShowFragment extends DuerBaseFragment {
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_show;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager)view.findViewById(R.id.image_view_pager);
        viewPager.setAdapter(new ImageShowAdapter(getContext()));
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
