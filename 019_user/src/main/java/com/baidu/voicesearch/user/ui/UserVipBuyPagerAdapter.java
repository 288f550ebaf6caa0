/*
 * Builds the two payment pages for the VIP pager, giving both the same argument Bundle, and serves
 * them by position: index 0 is the VIP pay page and index 1 the fun-pay page.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联和无痛支付的pager的adapter
 */
public class UserVipBuyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled once in the constructor; getItem returns these same instances, and the add order
     * fixes the page index.
     */
    private List<Fragment> allFragmentList = new ArrayList<>();

    public UserVipBuyPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        UserVipPayFragment userVipFragment = new UserVipPayFragment();
        userVipFragment.setArguments(args);
        UserVipFunPayFragment userVipFunPayFragment = new UserVipFunPayFragment();
        userVipFunPayFragment.setArguments(args);
        allFragmentList.add(userVipFragment);
        allFragmentList.add(userVipFunPayFragment);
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
