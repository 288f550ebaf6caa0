/*
 * Supplies the two fixed pages of the main story screen: position 0 is RecommendFragment and
 * position 1 is MineFragment. These are the positions AIStoryMainFragment uses. Both instances are
 * created once in the constructor and returned as they are by getItem.
 */
package com.baidu.voicesearch.aistory;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.voicesearch.aistory.mine.MineFragment;
import com.baidu.voicesearch.aistory.recommend.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends FragmentPagerAdapter {
    //第几页对应的fragment
    private List<Fragment> allFragmentList = new ArrayList<>();

    public InfoPagerAdapter(FragmentManager fm) {
        super(fm);
        allFragmentList.add(new RecommendFragment());
        allFragmentList.add(new MineFragment());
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
