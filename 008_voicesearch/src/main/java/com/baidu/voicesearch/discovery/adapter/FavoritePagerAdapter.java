/*
 * Feeds a ViewPager two favourite tabs: the unicast fragment at position 0 and the music fragment
 * at position 1. The constructor takes both from getInstance and keeps them in a private list, so
 * getCount returns 2 and getItem hands back the stored instance instead of creating one.
 */
package com.baidu.voicesearch.discovery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.voicesearch.discovery.ui.fragment.FavoriteMusicFragment;
import com.baidu.voicesearch.discovery.ui.fragment.FavoriteUnicastFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页ViewPager的adapter
 *
 */

public class FavoritePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> allFragmentList = new ArrayList<>();

    public FavoritePagerAdapter(FragmentManager fm) {
        super(fm);
        allFragmentList.add(FavoriteUnicastFragment.getInstance());
        allFragmentList.add(FavoriteMusicFragment.getInstance());
    }

    @Override
    public int getCount() {
        return allFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return allFragmentList.get(position);
    }
}
