/*
 * A fixed two-page pager for favorites, with the unicast fragment at position 0 and the music
 * fragment at position 1. Both fragments are created once in the constructor, and getItem hands
 * back those same instances, so getCount is always 2.
 */
package com.baidu.voicesearch.discovery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.voicesearch.discovery.ui.fragment.FavoriteMusicFragment;
import com.baidu.voicesearch.discovery.ui.fragment.FavoriteUnicastFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoritePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FavoritePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        fragments.add(FavoriteUnicastFragment.newInstance());
        fragments.add(FavoriteMusicFragment.newInstance());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 makes the list throw IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
