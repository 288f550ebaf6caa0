/*
 * Shows the logged-in user's bean total, a sign button and a horizontal list of sign-in entries,
 * or a login prompt when no account is logged in. Callers run initDataAndView, which either
 * fetches the sign list or resets to the logged-out look through release. The click handler
 * branches on mSignStatus, which only getSignList and release set: a logged-out tap opens the QR
 * activity, an unsigned tap posts a sign request and then refetches the list, and a signed tap
 * opens the bean center link. A blocking dialog event is posted before signing and is closed when
 * the sign post fails or when the list request that follows it answers.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.adapters.UserSignAdapter;
import com.baidu.voicesearch.user.bean.UserPostSignRsp;
import com.baidu.voicesearch.user.bean.UserSignBean;
import com.baidu.voicesearch.user.bean.UserSignListRsp;
import com.baidu.voicesearch.user.http.UserHttpImpl;

import org.greenrobot.eventbus.EventBus;

public class UserSignView extends RelativeLayout {
    private static final String TAG = UserSignView.class.getSimpleName();

    private TextView mWiseBeanTv;
    private TextView mUserSignBtn;
    private TextView mUserSignDesc;
    private RecyclerView mUserSignRv;
    private UserSignAdapter mUserSignAdapter;

    /**
     * Only NOT_SIGN triggers a sign request; any other value, including this initial NOT_LOGIN
     * while logged in before the list has loaded, leads to the bean center jump.
     */
    private int mSignStatus = SignStatus.NOT_LOGIN;

    /**
     * Plain int constants for the three states the sign button can be in.
     */
    public interface SignStatus {
        int NOT_LOGIN = 1;
        int NOT_SIGN = 2;
        int SIGNED = 3;
    }

    public UserSignView(Context context) {
        this(context, null);
    }

    public UserSignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSignView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.user_sign_layout, this);
        mWiseBeanTv = rootView.findViewById(R.id.wise_bean_tv);
        mUserSignDesc = rootView.findViewById(R.id.user_sign_desc);

        mUserSignBtn = rootView.findViewById(R.id.user_sign_btn);
        mUserSignBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that SystemUtils reports as too close together, so one press cannot
                // start two sign requests or two activity launches.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // Login is checked against the account manager at click time, not against
                // mSignStatus, so a login done elsewhere takes effect before this view is
                // refreshed.
                if (!AccountManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), QrActivity.class);
                    getContext().startActivity(intent);
                    MtjSdk.sendEvent(getContext(), "71337");
                    return;
                }

                if (SignStatus.NOT_SIGN == mSignStatus) {
                    // 未签到 调用签到接口
                    EventBus.getDefault().post(new CommonEvent.DialogEvent("签到中...", true));
                    MtjSdk.sendEvent(getContext(), "71338");
                    UserHttpImpl.getInstance().postSign(new UserHttpImpl.IPostSignCB() {
                        @Override
                        public void onGetResp(UserPostSignRsp response) {
                            // A null response, a non-zero code and missing data all count as
                            // failure, and the dialog must be closed here because getSignList will
                            // not run.
                            if (response == null || response.code != 0 || response.data == null) {
                                EventBus.getDefault().post(new CommonEvent.DialogEvent("", false));
                                SystemUtils.showToast(getContext(), "签到失败,请稍后再试");
                                return;
                            }
                            UserPostSignRsp.Data data = response.data;
                            // The server's toast is used when present; the fallback keeps the
                            // string non-empty, which getSignList needs to close the dialog.
                            String toastStr = TextUtils.isEmpty(data.toast) ? "签到成功" : data.toast;

                            // 调用签到接口成功后  调用签到列表接口
                            getSignList(toastStr);
                        }
                    });
                } else {
                    // 已经签到 调到积分中心
                    MtjSdk.sendEvent(getContext(), "71339");
                    // Any exception while reading the config or launching is caught and only
                    // printed, so the click does nothing further.
                    try {
                        String wiseBeanCenterUrl = UserConfig.getUserConfigBean().getUserPluginBean().wiseBeanCenterUrl;
                        if (TextUtils.isEmpty(wiseBeanCenterUrl)) {
                            // Fallback launch target used when the config holds no URL.
                            wiseBeanCenterUrl = "native://goto/home/1";
                        }
                        LaunchpadUtils.dealwithLaunchUrl(getContext(), wiseBeanCenterUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mUserSignRv = rootView.findViewById(R.id.user_sign_rv);
        // Horizontal and not reversed, so the first entry is on the left.
        mUserSignRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mUserSignRv.addItemDecoration(new SpacesItemDecoration());
        mUserSignAdapter = new UserSignAdapter();
        mUserSignRv.setAdapter(mUserSignAdapter);
    }

    /**
     * Must be called after construction and whenever login may have changed, since the constructor
     * only inflates views and loads no data.
     */
    public void initDataAndView() {
        if (AccountManager.getInstance().isLogin()) {
            getSignList(null);
        } else {
            release();
        }
    }

    /**
     * Restores the logged-out look: prompt texts shown, list hidden and status NOT_LOGIN.
     */
    public void release() {
        mWiseBeanTv.setVisibility(VISIBLE);
        mWiseBeanTv.setText(R.string.user_no_login);
        mUserSignBtn.setVisibility(VISIBLE);
        mUserSignBtn.setText(R.string.user_sign_login_now);
        mUserSignDesc.setVisibility(VISIBLE);
        mUserSignDesc.setText(R.string.user_sign_desc);
        mUserSignRv.setVisibility(GONE);
        mSignStatus = SignStatus.NOT_LOGIN;
    }

    /**
     * delayedToast is null for a plain refresh and holds the sign result message right after a
     * successful sign. A good response refreshes the amount, button text, status and list.
     */
    private void getSignList(final String delayedToast) {
        UserHttpImpl.getInstance().getSignList(new UserHttpImpl.ISignListCB() {
            @Override
            public void onGetResp(UserSignListRsp response) {
                // 只有签到成功后才有延迟的toast
                if (!TextUtils.isEmpty(delayedToast)) {
                    // The dialog dismissal and toast come before the null check, so the sign
                    // dialog closes even when the list request returns nothing.
                    EventBus.getDefault().post(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(getContext(), delayedToast);
                }
                if (response == null) {
                    return;
                }
                if (response.code == 0 && response.data != null) {
                    UserSignListRsp.Data data = response.data;

                    mWiseBeanTv.setVisibility(VISIBLE);
                    mWiseBeanTv.setText(String.valueOf(data.amount));

                    // Broadcasts the new amount over EventBus so other subscribers can update
                    // their own bean display.
                    EventBus.getDefault().post(new UserEvent.GameBeanEvent(data.amount));

                    mUserSignBtn.setVisibility(VISIBLE);
                    // Any status other than STATUS_UNSIGNED is treated as signed.
                    if (data.status == UserSignBean.STATUS_UNSIGNED) {
                        mUserSignBtn.setText(R.string.user_sign_get_beans);
                        mSignStatus = SignStatus.NOT_SIGN;
                    } else {
                        mUserSignBtn.setText(R.string.user_sign_jump_to);
                        mSignStatus = SignStatus.SIGNED;
                    }

                    // The description is hidden once the list is shown, reversing what release
                    // does.
                    mUserSignDesc.setVisibility(GONE);
                    mUserSignRv.setVisibility(VISIBLE);
                    mUserSignAdapter.setDataSource(data.list);
                } else {
                    // On an error code the view keeps whatever it showed before, and mSignStatus
                    // is unchanged.
                    Log.e(TAG, "get sign list error, msg :" + response.message);
                }
            }
        });
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * One dp converted to pixels once per decoration, using the enclosing view's context.
         */
        private final int defaultSpace = ScreenUtil.dp2px(getContext(), 1f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every item gets the gap on its right and only position 0 also gets it on its left,
            // so with three items there is 1dp at the left edge, 1dp between each pair and 1dp at
            // the right edge.
            outRect.right = defaultSpace;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = defaultSpace;
            }
        }
    }
}
