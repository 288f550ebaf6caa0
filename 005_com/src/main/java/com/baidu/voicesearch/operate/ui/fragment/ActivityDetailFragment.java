/*
 * Pass-through fragment with no layout and no view setup. In onCreate it starts the router screen
 * hosting the router fragment, with the same arguments it received. It then finishes its host, so
 * only the router screen stays.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.operate.ui.activity.OperateRouterActivity;

/**
 * 活动容器页面，打开活动详情路由页后结束自身
 */
public class ActivityDetailFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        StartupUtil.startWithActivity(getContext(), OperateRouterActivity.class,
                OperateRouterFragment.class.getName(), argument);
        finish();
    }
}
