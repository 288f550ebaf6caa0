/*
 * Feeds a two-page ViewPager2, with the works page at position 0 and the collect page at position
 * 1. Both pages are built for the same user id.
 */
package com.baidu.voicesearch.dudu.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.baidu.voicesearch.dudu.fragment.DuDuCenterCollectFragment;
import com.baidu.voicesearch.dudu.fragment.DuDuCenterWorksFragment;

import java.util.ArrayList;
import java.util.List;

public class DuDuCenterAdapter extends FragmentStateAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Both fragments are created up front in this order, which fixes the page order and the count
     * of two.
     */
    public DuDuCenterAdapter(@NonNull Fragment fragment, long userId) {
        super(fragment);
        fragmentList.add(new DuDuCenterWorksFragment(userId));
        fragmentList.add(new DuDuCenterCollectFragment(userId));
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance built in the constructor rather than a new one. Positions outside
        // 0..1 throw IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
