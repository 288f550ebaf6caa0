package com.baidu.voicesearch.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the host's fragments: inflates {@link #getLayoutId()}, hands the root view to {@link #initView(View)},
 * and tells the fragment when it becomes visible to the user or leaves the screen.
 */
public abstract class BaseFragment extends Fragment {

    private View mRootLayout;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    /**
     * The product version (didp) of this page's voice requests.
     */
    public abstract String getDidpVersion();

    protected boolean needChangeSkin() {
        return false;
    }

    /**
     * Called with true when the page shows to the user and false when it leaves.
     */
    protected abstract void userVisibleHint(boolean isVisibleToUser);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page whose layout id is 0 has no view of its own (the share pages).
        mRootLayout = getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
        if (mRootLayout != null && needChangeSkin()) {
            SkinEngine.get().injectSkin(mRootLayout);
        }
        initView(mRootLayout);
        return mRootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleHint(false);
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * As in BaseActivity: every page has one subscriber method, so a page without its own can register.
     */
    @Subscribe
    public void testEvent(String name) {
        Console.log.d("event", "This is test event:" + name);
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean isFinish() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * On drip (notch) screens the view tagged dripadapter_topview_tag, searched depth first from this view,
     * gets the drip height added to its top padding, once.
     */
    protected void dripScreenAdapter(View dripTopView) {
        if (!BuildConfigUtils.isDripScreen() || dripTopView == null) {
            return;
        }
        if (getString(R.string.dripadapter_topview_tag).equals(dripTopView.getTag())) {
            int topPadding = dripTopView.getPaddingTop();
            int height = getResources().getDimensionPixelSize(R.dimen.du_xiaoxun_drip_height);
            if (topPadding < height) {
                topPadding += height;
            }
            dripTopView.setPadding(dripTopView.getPaddingLeft(), topPadding, dripTopView.getPaddingRight(),
                    dripTopView.getPaddingBottom());
            return;
        }
        if (dripTopView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) dripTopView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dripScreenAdapter(viewGroup.getChildAt(i));
            }
        }
    }

    protected void keepScreenOn() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void clearScreenOn() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
