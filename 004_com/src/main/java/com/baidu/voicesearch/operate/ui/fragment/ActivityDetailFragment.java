/*
 * Acts as a redirect: on creation it forwards its arguments to OperateRouterActivity hosting
 * OperateRouterFragment, then finishes itself.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.operate.ui.activity.OperateRouterActivity;

/**
 * 活动详情页面
 */
public class ActivityDetailFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        // Returns 0 because the fragment has no content of its own.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 转交给运营路由页面处理后关闭自身
        Bundle bundle = getArguments();
        StartupUtil.startWithActivity(getContext(), OperateRouterActivity.class, OperateRouterFragment.class.getName(), bundle);
        // Finishes right after the forward, so only the router page stays open.
        finish();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }

}
