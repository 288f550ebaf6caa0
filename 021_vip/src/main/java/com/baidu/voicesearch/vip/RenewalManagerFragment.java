/*
 * Shows the user's VIP renewal details and lets the user cancel automatic renewal. Launch goes
 * through startFragment, which packs the user name and avatar URL into the arguments. onCreate
 * reads them back, fetches account info when both are empty, and asks VipManager for the renewal
 * info. Both callbacks write into the views that initView binds. The renewal callback also sets up
 * the cancel button, which requests the unsign URL and closes the host activity when the response
 * carries a zero status.
 */
package com.baidu.voicesearch.vip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.UserInfoBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipRenewBean;
import com.baidu.voicesearch.core.vip.listeners.VipRenewInfoListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 续费管理界面
 */
public class RenewalManagerFragment extends DuerBaseFragment {
    public static final String TAG = "RenewalManagerFragment";
    private Handler mHandler = new Handler();
    private TextView mValidTimeTv;
    private TextView mChargeTimeTv;
    private TextView mPayChannelTv;
    private TextView mPayAmountTv;
    private TextView mCancelRenewTv;
    private TextView mUserNameTv;
    private String mUserName;
    private ImageView mUserIconIv;
    private String mUserIconUrl;
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";
    public static final String KEY_RENEWAL_MANAGER_BEAN = "renewal_manager_bean";

    /**
     * 续费管理界面
     */
    public static void startFragment(Context activity, String userName, String userIconUrl) {
        StartupUtil.startWithFragment(activity, RenewalManagerFragment.class.getName(), newBundle(userName, userIconUrl));
    }

    /**
     * These keys must match the ones onCreate reads, or the fragment treats both values as
     * missing.
     */
    private static Bundle newBundle(String userName, String userVipIconUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_NAME, userName);
        args.putString(KEY_USER_ICON, userVipIconUrl);
        return args;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_fragment_renewal_manager;
    }

    @Override
    protected void initView(View view) {
        mValidTimeTv = (TextView) view.findViewById(R.id.id_tv_ValidTime);
        mChargeTimeTv = (TextView) view.findViewById(R.id.id_tv_ChargeTime);
        mPayChannelTv = (TextView) view.findViewById(R.id.id_tv_PayChannel);
        mPayAmountTv = (TextView) view.findViewById(R.id.id_tv_PayAmount);
        mCancelRenewTv = (TextView) view.findViewById(R.id.id_tv_Cancel_Renew);
        mUserNameTv = (TextView) view.findViewById(R.id.id_tv_UserName);
        mUserIconIv = (ImageView) view.findViewById(R.id.id_iv_UserIcon);

        // Both values must be present. A name with no avatar URL, or a URL with no name, leaves
        // the header views as the layout defines them.
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserIconUrl)) {
            mUserNameTv.setText(mUserName);
            // The application context ties the load to the app rather than to this fragment. The
            // placeholder shows while loading, the fallback shows when the URL is null, and
            // CircleCrop draws the avatar as a circle.
            Glide.with(getContext().getApplicationContext()).load(mUserIconUrl)
                    .placeholder(R.drawable.vip_default_icon)
                    .fallback(R.drawable.vip_default_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mUserIconIv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle data = getArguments();
        if (data != null) {
            mUserName = data.getString(KEY_USER_NAME);
            mUserIconUrl = data.getString(KEY_USER_ICON);
        }

        //如果启动本页面传参给空，则尝试从网络获取信息
        if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mUserIconUrl)) {
            AccountManager.getInstance().getUserInfo(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.d(TAG, "查询用户信息失败 onFailed: " + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Console.log.d(TAG, "获取用户信息 success: " + response);
                    // A null parse result leaves the header untouched.
                    UserInfoBean userInfoBean = AccountManager.getInstance().parseUserInfoBean(response);
                    if (null != userInfoBean) {
                        mUserNameTv.setText(userInfoBean.userName);
                        // The avatar load is skipped once the fragment is detached, because
                        // getContext then returns null; the name is still set.
                        if (getContext() != null) {
                            Glide.with(getContext().getApplicationContext()).load(userInfoBean.userIconUrl)
                                    .placeholder(R.drawable.vip_default_icon)
                                    .fallback(R.drawable.vip_default_icon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mUserIconIv);
                        }
                    }
                }
            });
        }

        // This request runs whichever path the user info took. The cancel button does nothing
        // until this callback arrives, because its click listener is only set here.
        VipManager.getInstance().getVipRenewInfo(new VipRenewInfoListener() {
            @Override
            public void onVipRenewInfoListener(final UserVipRenewBean userVipRenewBean) {
                mValidTimeTv.setText(userVipRenewBean.getValidTime());
                mChargeTimeTv.setText(userVipRenewBean.getChargeTime());
                mPayChannelTv.setText(userVipRenewBean.getPayChannel());
                mPayAmountTv.setText(userVipRenewBean.getPayAmount());
                // The listener captures this particular bean, so a later callback replaces it with
                // one bound to the newer unsign URL.
                mCancelRenewTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Console.log.d(TAG, "mUserVipRenewBean.getUnsignUrl() = " + userVipRenewBean.getUnsignUrl());
                        // An empty or null unsign URL makes the tap do nothing, with no message.
                        if (TextUtils.isEmpty(userVipRenewBean.getUnsignUrl())) {
                            return;
                        }
                        OkHttpUtils.get()
                                .tag(TAG)
                                .url(userVipRenewBean.getUnsignUrl())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Network failures are only logged; the user sees no
                                        // toast.
                                        Console.log.d(TAG, "error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // A body that is not valid JSON throws in the constructor
                                        // and is only printed, so neither toast appears.
                                        try {
                                            JSONObject cancelRenewJsonObject = new JSONObject(response);
                                            // optInt falls back to 0 when the key is missing or
                                            // not numeric, so a JSON body without a status field
                                            // counts as a successful cancel.
                                            int statusCode = cancelRenewJsonObject.optInt("status", 0);
                                            Console.log.d(TAG, "statusCode = " + statusCode);
                                            if (statusCode == 0) {
                                                Console.log.d(TAG, "cancel success");
                                                // The toast and finish are skipped if the fragment
                                                // has left its activity by the time the response
                                                // arrives.
                                                if (getActivity() != null && getContext() != null) {
                                                    SystemUtils.showToast(getContext(), "取消成功");
                                                    getActivity().finish();
                                                }
                                            } else {
                                                SystemUtils.showToast(getContext(), "取消失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }
}
