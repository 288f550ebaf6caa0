/*
 * Hosts the favorites pager with two tabs: position 0 for unicast and position 1 for music. A tab
 * click moves the pager with a smooth scroll. The pager's onPageSelected callback then swaps the
 * two tab backgrounds, so swipes and clicks both end in the same highlight logic.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.FavoritePagerAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class FavoriteListFragment extends DuerBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = FavoriteListFragment.class.getSimpleName();

    private RelativeLayout unicastTab;
    private RelativeLayout musicTab;
    private ViewPager viewPager;
    private FavoritePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void initView(View rootView) {
        unicastTab = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_tab_unicast);
        musicTab = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_tab_music);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_favorite);
        // Uses the child fragment manager so the pager's pages belong to this fragment.
        pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        unicastTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Clicks only set the page; the highlight follows from onPageSelected.
        if (v.getId() == R.id.rl_favorite_tab_unicast) {
            viewPager.setCurrentItem(0, true);
        } else if (v.getId() == R.id.rl_favorite_tab_music) {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Backgrounds change only here, so before the first page change they are whatever the layout
     * sets. Positions other than 0 and 1 leave both backgrounds as they were.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            unicastTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
            musicTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
        } else if (position == 1) {
            unicastTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
            musicTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
