/*
 * Hosts the user_root_view layout and shows its root layout only while the fragment is in use. The
 * root is visible on resume and when the visibility hint turns true, and gone on stop and when the
 * hint turns false.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.user.R;

public class UserCenterFragment extends DuerBaseFragment {

    private static final String TAG = "UserCenterFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.user_root_view;
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        Console.log.i(TAG, "isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            if (getRootLayout()!=null) {
                getRootLayout().setVisibility(View.VISIBLE);
            }
        } else {
            if (getRootLayout()!=null) {
                getRootLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getRootLayout()!=null) {
            getRootLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getRootLayout()!=null) {
            getRootLayout().setVisibility(View.GONE);
        }
    }
}
