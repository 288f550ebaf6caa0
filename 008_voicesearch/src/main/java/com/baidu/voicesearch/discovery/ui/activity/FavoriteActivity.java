/*
 * Shows favourites as a two-page ViewPager with unicast and music tabs. Tab clicks move the pager
 * and page changes recolour the tabs, so both paths keep the highlighted tab matched to the
 * visible page. The title comes from the FAVORITE_TITLE extra, with a string resource as fallback.
 * On drip-screen builds, the tagged view under the app bar gets extra top padding. When back-press
 * handling is enabled, back closes the screen only if the first page was showing at the last
 * touch-down.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.FavoritePagerAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FeatureOption;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "FavoriteActivity";
    /**
     * Intent extra key for the title; a missing or empty value falls back to
     * discovery_my_favorite.
     */
    public static final String FAVORITE_TITLE = "FAVORITE_TITLE";

    private ViewPager favoriteVp;
    private FavoritePagerAdapter mFavoritePagerAdapter;
    private TextView mFavoriteTitleTv;
    private RelativeLayout favoriteTabUnicastRl;
    private RelativeLayout favoriteTabMusicRl;


    /**
     * Pager index captured on each touch-down and read by onBackPressed; it starts at 0, so back
     * works before any touch.
     */
    private int mCurrentItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(R.style.DiscoveryFavoriteTheme);
        setContentView(R.layout.activity_favorite);
        //为了适配水滴屏
        dripScreenAdapter(findViewById(R.id.appbar));
        favoriteVp = (ViewPager) findViewById(R.id.vp_favorite);
        mFavoriteTitleTv = (TextView) findViewById(R.id.tv_favorite_title);
        favoriteTabUnicastRl = (RelativeLayout) findViewById(R.id.rl_favorite_tab_unicast);
        favoriteTabMusicRl = (RelativeLayout) findViewById(R.id.rl_favorite_tab_music);
        mFavoritePagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        favoriteVp.setAdapter(mFavoritePagerAdapter);
        // Together with the two click listeners, this keeps tab highlighting in step whether the
        // user taps a tab or swipes.
        favoriteVp.addOnPageChangeListener(this);
        favoriteTabUnicastRl.setOnClickListener(this);
        favoriteTabMusicRl.setOnClickListener(this);
        if (getIntent() != null) {
            String favoriteTitle = getIntent().getStringExtra(FAVORITE_TITLE);
            mFavoriteTitleTv.setText(TextUtils.isEmpty(favoriteTitle) ? getString(R.string.discovery_my_favorite) : favoriteTitle);
        }
    }

    /**
     * Walks the view tree depth-first, and only on drip-screen builds with a non-null view. A view
     * whose String tag equals dripadapter_topview_tag gets its top padding raised and its children
     * are skipped. Any other view has its children checked in the same way.
     */
    protected void dripScreenAdapter(View dripTopView) {
        if (BuildConfigUtils.isDripScreen() && dripTopView != null) {
            try {
                Object tag = dripTopView.getTag();
                if (tag != null && tag instanceof String) {
                    String tagStr = (String) tag;
                    String topTagStr = getString(R.string.dripadapter_topview_tag);
                    if (topTagStr.equals(tagStr)) {
                        int topPadding = dripTopView.getPaddingTop();
                        Console.log.d(TAG, "dripScreenAdapter origin topPadding" + topPadding);
                        int height = getResources().getDimensionPixelSize(R.dimen.du_xiaoxun_drip_height);
                        // Height is added only while the padding is below it: with padding 10 and
                        // height 40 the result is 50, and a second pass leaves 50 unchanged, so
                        // repeated calls do not keep growing it.
                        if (topPadding < height) {
                            topPadding = topPadding + height;
                        }
                        dripTopView.setPadding(dripTopView.getPaddingLeft(), topPadding, dripTopView.getPaddingRight(), dripTopView.getPaddingBottom());
                        topPadding = dripTopView.getPaddingTop();
                        Console.log.d(TAG, "dripScreenAdapter afterfix topPadding" + topPadding);
                        return;
                    }
                }
            } catch (Exception exception) {
                // After an exception is logged, control falls through to the child walk below.
                Console.log.d(TAG, "dripScreenAdapter error" + exception.getMessage());
            }

            // Reached only when this view did not match the tag, so matched views never have their
            // children padded.
            if (dripTopView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) dripTopView;
                int viewCount = viewGroup.getChildCount();
                for (int i = 0; i < viewCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    dripScreenAdapter(child);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_favorite_tab_unicast) {
            favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
            favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
            // Index 0 is the unicast page and 1 the music page; the scroll also triggers
            // onPageSelected, which applies the same backgrounds again.
            favoriteVp.setCurrentItem(0, true);
        } else if (view.getId() == R.id.rl_favorite_tab_music) {
            favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
            favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
            favoriteVp.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Handles swipes as well as tab clicks; any index other than 0 or 1 leaves the backgrounds
        // unchanged.
        switch (pos) {
            case 0:
                favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                break;
            case 1:
                favoriteTabUnicastRl.setBackgroundResource(R.drawable.favorite_corner_normal_bg);
                favoriteTabMusicRl.setBackgroundResource(R.drawable.favorite_corner_select_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 按下时记录当前页，供返回键处理使用
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN records the page, so a swipe that starts on page 0 stores 0 even though
        // it ends on page 1.
        if (FeatureOption.IS_BACK_PRESS_HANDLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentItem = favoriteVp.getCurrentItem();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (FeatureOption.IS_BACK_PRESS_HANDLE) {
            // With handling enabled, a back press while mCurrentItem is not 0 is consumed and the
            // screen stays open.
            if (mCurrentItem == 0) {
                super.onBackPressed();
            }
        } else {
            // With handling disabled, back always takes the default action.
            super.onBackPressed();
        }
    }
}
