package com.baidu.voicesearch.core.fragment;

/**
 * Base of the voice assistant's pages.
 */
public abstract class DuerBaseFragment extends BaseFragment {

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
    }
}
