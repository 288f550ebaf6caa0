package com.baidu.voicesearch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.baidu.voicesearch.ui.fragment.NewVoiceSearchFragment;
import com.baidu.voicesearch.ui.fragment.PluginMappingFragment;

/**
 * The pages of the home pager: the voice page, then the user centre.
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
        PluginMappingFragment fragment = new PluginMappingFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", PluginMappingFragment.Type.USERCENTER);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
