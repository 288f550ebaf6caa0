/*
 * Static instructions page: it only supplies its layout, and initView binds no views or listeners.
 */
package com.baidu.voicesearch.discovery.comic.user;

import android.view.View;

import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;

public class InstructionsFragment extends ComicBaseFragment{
    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_user_instructions;
    }

    @Override
    protected void initView(View view) {

    }
}
