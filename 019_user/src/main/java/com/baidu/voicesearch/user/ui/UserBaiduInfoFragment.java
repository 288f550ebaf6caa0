/*
 * Shows the signed-in account page, which holds a personal-info view, a function view and a logout
 * button with a confirm overlay. Both views reload on every resume and on LoginSuccessEvent.
 * Confirming logout runs AccountManager.logout. On success a LogoutEvent goes to the default
 * EventBus, and this fragment's own subscriber receives it on the main thread to release the info
 * view, reload the function view and finish. Subscribers are registered in onViewCreated and
 * unregistered in onDestroy.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.ILogoutListener;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.function.UserBaiduFunctionView;
import com.baidu.voicesearch.user.personalinfo.UserPersonalInfoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserBaiduInfoFragment extends DuerBaseFragment {

    private UserPersonalInfoView mUserPIView;
    private UserBaiduFunctionView mUserBaiduFunctionView;
    private TextView mLogoutTv;
    private View mLoginOutLayout;

    @Override
    protected void initView(View contentView) {
        mUserPIView = (UserPersonalInfoView) contentView.findViewById(R.id.user_personal_info);
        mUserBaiduFunctionView = (UserBaiduFunctionView) contentView.findViewById(R.id.user_baidu_function_view);
        mLogoutTv = (TextView) contentView.findViewById(R.id.logout_tv);
        mLoginOutLayout = contentView.findViewById(R.id.user_login_out_layout);
        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // The logout button is made visible only when already logged in; otherwise it keeps the
        // visibility the layout gives it.
        if (AccountManager.getInstance().isLogin()) {
            mLogoutTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        mUserPIView.loadData();
        mUserBaiduFunctionView.loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        mUserPIView.release();
        mUserBaiduFunctionView.loadData();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_baidu_info_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserPIView.loadData();
        mUserBaiduFunctionView.loadData();
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * The confirmation is an overlay inside this fragment's layout, not a separate dialog, and its
     * OK and cancel listeners are rebound each time it opens.
     */
    private void showDialog() {
        mLoginOutLayout.setVisibility(View.VISIBLE);
        Button logout = (Button) mLoginOutLayout.findViewById(R.id.id_btn_ok);
        TextView title = (TextView) mLoginOutLayout.findViewById(R.id.id_tv_logout_title);
        // On drip-screen builds the title gets 14 dp more on top of its current top padding.
        if (BuildConfigUtils.isDripScreen()) {
            int height = ScreenUtil.dp2px(getContext(), 14);
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + height,
                    title.getPaddingRight(),
                    title.getPaddingBottom());
        }
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay before logout starts, then sends event "71328" labelled "确认"
                // through MtjSdk.
                mLoginOutLayout.setVisibility(View.GONE);
                onLogoutEvent();
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "确认");
            }
        });

        Button cancel = (Button) mLoginOutLayout.findViewById(R.id.id_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(View.GONE);
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "取消");
            }
        });
    }

    /**
     * Posts a DialogEvent with busy text and true before logging out. Both callbacks post an empty
     * one with false, so it is closed either way. A failure only shows a toast, so the page stays
     * open.
     */
    private void onLogoutEvent() {
        postEvent(new CommonEvent.DialogEvent("退登中...", true));
        AccountManager.getInstance().logout(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                postEvent(new CommonEvent.DialogEvent("", false));
                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
            }

            @Override
            public void onLogoutFailed() {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(getContext(), R.string.user_logout_failed);
            }
        });
    }
}
