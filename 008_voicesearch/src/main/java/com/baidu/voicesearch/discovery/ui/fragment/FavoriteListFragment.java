/*
 * Shows the favorites screen as a ViewPager fed by FavoritePagerAdapter, with two clickable tabs
 * above it. Tab clicks move the pager to page 0 or 1. The page-selected callback then swaps the
 * tab backgrounds, so the highlight follows the pager whether the user taps a tab or swipes.
 * initView must run before any click or page callback, because it assigns every view field those
 * callbacks use.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.FavoritePagerAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;

/**
 * 收藏列表，包含单播和音乐两个标签页
 */
public class FavoriteListFragment extends DuerBaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = FavoriteListFragment.class.getSimpleName();
    private ViewPager favoriteVp;
    private RelativeLayout favoriteTabUnicastRl;
    private RelativeLayout favoriteTabMusicRl;
    private FavoritePagerAdapter mFavoritePagerAdapter;

    public FavoriteListFragment() {
    }

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    protected void initView(View rootView) {
        favoriteTabUnicastRl = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_tab_unicast);
        favoriteTabMusicRl = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_tab_music);
        favoriteVp = (ViewPager) rootView.findViewById(R.id.vp_favorite);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mFavoritePagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        favoriteVp.setAdapter(mFavoritePagerAdapter);
        favoriteVp.addOnPageChangeListener(this);

        favoriteTabUnicastRl.setOnClickListener(this);
        favoriteTabMusicRl.setOnClickListener(this);
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_favorite_tab_unicast) {
            // Smooth-scrolls to page 0; the tab background changes later in onPageSelected, not
            // here.
            favoriteVp.setCurrentItem(0, true);
        } else if (v.getId() == R.id.rl_favorite_tab_music) {
            favoriteVp.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the unicast tab and position 1 highlights the music tab, so
        // exactly one of the two carries the selected background; any other position leaves both
        // unchanged.
        switch (position) {
            case 0: {
                favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                break;
            }

            case 1: {
                favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                break;
            }

            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
