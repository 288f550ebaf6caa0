/*
 * Base for fragments that show a loading view while they fetch and switch to a failure view after
 * a 10-second timeout. initView finds both views, lets the subclass set up its own views through
 * initMore, arms the timeout, then calls loadData. Tapping the failure view repeats the
 * timeout-and-load steps. Nothing here cancels the timeout, so a subclass whose data arrives must
 * remove mRequestFailRunnable from mHandler itself, or the failure view still appears after 10 s.
 */
package com.baidu.voicesearch.user.dufan;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;

/**
 * 带加载中与加载失败页面的基础Fragment
 */
public abstract class UserDuFanBaseLoadFragment extends DuerBaseFragment {

    // 请求失败页面
    protected View mLoadFailView;

    // 加载中
    protected View mLoadingView;

    /**
     * Bound to the main looper, so the timeout runnable touches views on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mLoadFailView = view.findViewById(R.id.rl_loading_fail);
        mLoadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                mLoadFailView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                // When the failure view is tappable, the previous timeout has already run, so
                // re-arming here leaves one pending timeout.
                mHandler.postDelayed(mRequestFailRunnable, 10000L);
                loadData();
            }
        });
        // initMore runs before loadData, so subclass views exist by the time data handling starts.
        initMore(view);
        mHandler.postDelayed(mRequestFailRunnable, 10000L);
        loadData();
    }

    protected abstract void loadData();

    protected abstract void initMore(View view);

    protected final Runnable mRequestFailRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingView.setVisibility(View.GONE);
            mLoadFailView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public String getDidpVersion() {
        return null;
    }

}
