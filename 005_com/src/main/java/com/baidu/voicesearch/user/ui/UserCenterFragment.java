/*
 * A container fragment whose layout carries all its content, so initView binds nothing. Its root
 * view is made visible when the user can see it or the fragment resumes, and hidden when it is not
 * visible or stops, with each step checking that the root layout exists.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

public class UserCenterFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        Console.log.i("UserCenterFragment", "isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            if (getRootLayout() != null) getRootLayout().setVisibility(View.VISIBLE);
        } else {
            if (getRootLayout() != null) getRootLayout().setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (getRootLayout() != null) getRootLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getRootLayout() != null) getRootLayout().setVisibility(View.GONE);
    }
}
