/*
 * Favorites screen with unicast and music tabs mapped to ViewPager pages 0 and 1. Tab clicks move
 * the pager and recolour the tabs. Swipes reach onPageSelected, which applies the same colouring,
 * so both paths keep the highlighted tab in step with the page. When
 * FeatureOption.IS_BACK_PRESS_HANDLE is on, dispatchTouchEvent samples the current page on each
 * touch-down, and onBackPressed uses that sample to decide whether to leave.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.discovery.adapter.FavoritePagerAdapter;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.utils.FeatureOption;

/**
 * 收藏
 */
public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private RelativeLayout unicastTab;
    private RelativeLayout musicTab;
    private TextView titleText;
    private FavoritePagerAdapter pagerAdapter;
    /**
     * Holds the page index sampled at the last touch-down. It starts at 0, so back exits before
     * any touch has happened.
     */
    private int selectedPage; // 当前选中的页面

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(R.style.DiscoveryFavoriteTheme);
        setContentView(R.layout.activity_favorite);
        viewPager = (ViewPager) this.findViewById(R.id.vp_favorite);
        titleText = (TextView) this.findViewById(R.id.tv_favorite_title);
        unicastTab = (RelativeLayout) this.findViewById(R.id.rl_favorite_tab_unicast);
        musicTab = (RelativeLayout) this.findViewById(R.id.rl_favorite_tab_music);
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        unicastTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("FAVORITE_TITLE");
            // A null or empty extra falls back to the default favorites title string.
            titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.discovery_my_favorite) : title);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.rl_favorite_tab_unicast) {
            unicastTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
            musicTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
            // Passing true makes the move animate. ViewPager also calls onPageSelected when the
            // page actually changes, which repeats this colouring.
            viewPager.setCurrentItem(0, true);
        } else if (view.getId() == R.id.rl_favorite_tab_music) {
            unicastTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
            musicTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
            viewPager.setCurrentItem(1, true);
        }
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
        switch (position) {
            // Positions other than 0 and 1 leave the tab backgrounds unchanged.
            default:
                return;
            case 0:
                unicastTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                musicTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                return;
            case 1:
                unicastTab.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                musicTab.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                return;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (FeatureOption.IS_BACK_PRESS_HANDLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
            selectedPage = viewPager.getCurrentItem();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (FeatureOption.IS_BACK_PRESS_HANDLE) {
            // Back only leaves from page 0; on page 1 it is consumed and does nothing. For
            // example, a user on the music tab must switch to unicast before back exits.
            if (selectedPage == 0) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
