/*
 * Pager adapter that serves fragments from a list, using each fragment's hashCode as its item id
 * and the list size as the page count.
 */
package com.baidu.voicesearch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class NewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected NewPagerAdapter() {
        super(null);
    }
}
