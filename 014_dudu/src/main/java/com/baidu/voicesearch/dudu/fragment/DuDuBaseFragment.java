/*
 * Base class for the feature's fragments. The base layout supplies a title bar, a loading overlay
 * and a content container. initView inflates the subclass layout from getContentId into that
 * container, then calls viewCreate with it. Subclasses opt into event-bus registration through
 * needEventBus, honoured between onCreate and onDestroy, and can hide the title through needTitle.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.dudu.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 嘟嘟基础Fragment，处理基础展示结构和监听结构
 *
 */

public abstract class DuDuBaseFragment extends DuerBaseFragment {

    protected static final String TAG = "dudu";
    protected LinearLayout contentView;
    protected View titleRootView;
    protected TextView titleView;
    protected View loadingView;
    protected TextView loadingTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needEventBus must return the same value here and in onDestroy, so that each registration
        // is paired with an unregistration.
        if (needEventBus()) {
            registerEventBus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needEventBus()) {
            unregisterEventBus();
        }
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    protected void initView(View rootView) {
        titleRootView = rootView.findViewById(R.id.dudu_base_title_view);
        // needTitle is read once here, so title visibility is fixed once the view is built.
        titleRootView.setVisibility(needTitle() ? View.VISIBLE : View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.dudu_base_title);
        contentView = (LinearLayout) rootView.findViewById(R.id.base_content_layout);
        loadingView = rootView.findViewById(R.id.dudu_loading_view);
        loadingTv = (TextView) rootView.findViewById(R.id.dudu_loading_tv);
        int contentId = getContentId();
        // A non-positive id skips inflation, but the empty container is still passed to
        // viewCreate.
        if (contentId > 0) {
            getLayoutInflater().inflate(contentId, contentView);
        }
        // viewCreate receives the content container, not the root, so subclass findViewById calls
        // search only the inflated content.
        viewCreate(contentView);
    }

    @Override
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The loading helpers silently do nothing until initView has bound their views.
     */
    protected void loadingGone() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void loadingVisible() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void setLoadTxt(int id) {
        if (loadingTv != null) {
            loadingTv.setText(id);
        }
    }

    /**
     * Unlike the loading helpers, setTitle has no null check and must be called after initView.
     */
    protected void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void setTitle(int title) {
        titleView.setText(title);
    }

    /**
     * 内层布局
     *
     * @return 布局id r.layout.*
     */
    protected abstract int getContentId();

    protected abstract void viewCreate(View view);

    protected boolean needTitle() {
        return true;
    }

    protected boolean needEventBus() {
        return false;
    }

    /**
     * Base layout that holds every view initView looks up by id.
     */
    protected int getLayoutId() {
        return R.layout.dudu_base_layout;
    }


    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
     * assignment. The lookup searches only the content container.
     */
    protected final <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * When the user is logged out, opens QrActivity and returns false, so callers should stop
     * whatever needed a login.
     */
    protected boolean isLogin() {
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
        }
        return isLogin;
    }
}
