/*
 * A discovery root page whose own view logic is limited to showing its root layout while the page
 * is resumed or visible, and hiding it when the page is stopped or hidden. It also asks the base
 * class to apply skin changes.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class DiscoveryFragment extends DuerBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View itemView) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_root_view;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * getRootLayout can be null before the view is built, so each branch checks it first.
     */
    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        super.userVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getRootLayout() != null) {
                getRootLayout().setVisibility(View.VISIBLE);
            }
        } else {
            if (getRootLayout() != null) {
                getRootLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getRootLayout() != null) {
            getRootLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the root on stop pairs with onResume showing it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getRootLayout() != null) {
            getRootLayout().setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
