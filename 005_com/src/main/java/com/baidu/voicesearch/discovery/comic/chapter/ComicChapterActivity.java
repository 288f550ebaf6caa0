/*
 * Hosts the comic's two tabs: a ViewPager whose adapter builds a chapter-list fragment for
 * position 0 and a detail fragment for position 1, with a TabLayout bound to that pager. Page
 * titles and page count both come from the static titles array, so the array and getItem's
 * branches must be changed together.
 */
package com.baidu.voicesearch.discovery.comic.chapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.utils.Console;
import com.google.android.material.tabs.TabLayout;

/**
 * 漫画目录与详情页
 */
public class ComicChapterActivity extends BaseActivity {

    /**
     * Every adapter instance shares this array. Its length of 2 is the page count, and its entries
     * are the tab titles the pager reports.
     */
    private static String[] titles = {"目录", "详情"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.e("ComicChapterActivity onCreate");
        setContentView(DiscoveryResources.LayoutRes.comic_chapter_layout);
        initView();
    }

    private void initView() {
        TabLayout tabLayout = findViewById(DiscoveryResources.IdRes.tab_layout);
        ViewPager viewPager = findViewById(DiscoveryResources.IdRes.vp);
        viewPager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has built them from the adapter, so these calls
        // must come after it. getTabAt(0) and getTabAt(1) rely on the adapter reporting at least
        // two pages.
        tabLayout.getTabAt(0).setCustomView(DiscoveryResources.LayoutRes.comic_chapter_tab_menu_item);
        tabLayout.getTabAt(1).setCustomView(DiscoveryResources.LayoutRes.comic_chapter_tab_detail_item);
    }

    private static class TabLayoutAdapter extends FragmentPagerAdapter {

        public TabLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 follow the order of the titles array. Any other position falls
            // back to the chapter list, though getCount keeps positions within 0 and 1.
            if (position == 0) {
                return new ComicChapterFragment();
            } else if (position == 1){
                return new ComicChapterDetailFragment();
            } else {
                return new ComicChapterFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
