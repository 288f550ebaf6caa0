/*
 * Builds a screen with two swipeable pages, linked to a TabLayout. The pages come from a
 * FragmentPagerAdapter: the chapter-list fragment first and the detail fragment second. The
 * adapter takes both its page count and its tab titles from the shared titles array. Once
 * setupWithViewPager has created the tabs, each tab gets its own custom layout.
 */
package com.baidu.voicesearch.comic.chapter;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.utils.Console;

/**
 * 说明：漫画章节页面,包含“目录”、“详情”两个fragment
 */
public class ComicChapterActivity extends AppCompatActivity {


    /**
     * Read by both getPageTitle and getCount, so its length fixes the number of pages at two. A
     * third title without a matching getItem branch would produce another chapter-list page.
     */
    private static String[] titles = new String[]{"目录", "详情"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout is inflated with it.
        setTheme(R.style.DiscoveryFavoriteTheme);
        Console.log.e("ComicChapterActivity onCreate");
        setContentView(R.layout.comic_chapter_layout);
        initView();
    }

    private void initView() {
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp);
        TabLayoutAdapter mAdapter = new TabLayoutAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //要执行setupWithViewPager
        mTabLayout.getTabAt(0).setCustomView(R.layout.comic_chapter_tab_menu_item);
        // Tab indexes 0 and 1 match the list page and the detail page in getItem, and the custom
        // views replace the default title views.
        mTabLayout.getTabAt(1).setCustomView(R.layout.comic_chapter_tab_detail_item);
    }

    private static class TabLayoutAdapter extends FragmentPagerAdapter {

        public TabLayoutAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 is the chapter list and 1 is the detail page. Any other position falls
            // back to the list, though getCount limits positions to 0 and 1.
            if (position == 0) {
                fragment = new ComicChapterFragment();
            } else if (position == 1) {
                fragment = new ComicChapterDetailFragment();
            } else {
                fragment = new ComicChapterFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
