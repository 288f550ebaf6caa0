/*
 * Shows the fixed comic instructions layout; initView binds no views or listeners, so the screen
 * has no interaction.
 */
package com.baidu.voicesearch.comic.user;

import android.view.View;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.R;

public class InstructionsFragment extends ComicBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.comic_user_instructions;
    }

    @Override
    protected void initView(View rootView) {
    }
}
