package com.baidu.voicesearch;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.baidu.voicesearch.ui.fragment.NewVoiceSearchFragment;
import com.baidu.voicesearch.ui.fragment.UserCenterFragment;

/**
 * The pages of the home pager, one for each of NewHomeFragment's tab icons: the voice page, then
 * the user centre (the user plugin's root view, which gets the plugin lifecycle calls).
 */
public class HomePagerAdapter extends FragmentStateAdapter {

    private static final int PAGE_VOICE_SEARCH = 0;
    private static final int PAGE_COUNT = 2;

    public HomePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == PAGE_VOICE_SEARCH) {
            return NewVoiceSearchFragment.newInstance();
        }
        return new UserCenterFragment();
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
