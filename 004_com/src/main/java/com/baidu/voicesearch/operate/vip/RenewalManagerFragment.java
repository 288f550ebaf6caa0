/*
 * Shows the account's auto-renew subscription details and lets the user cancel it. startFragment
 * launches it with the user's name and icon URL as arguments, and onCreate reads them back. If
 * both are empty, onCreate asks AccountManager for the user info. onCreate also asks VipManager
 * for the renewal info, which fills the detail fields and wires the cancel button. initView binds
 * the views and shows the name and icon directly when both were passed.
 */
package com.baidu.voicesearch.operate.vip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.proguard.KeepClassAll;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.UserInfoBean;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipRenewBean;
import com.baidu.voicesearch.core.vip.listeners.VipRenewInfoListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import okhttp3.Call;

import org.json.JSONObject;

@KeepClassAll
public class RenewalManagerFragment extends DuerBaseFragment {

    public static final String KEY_RENEWAL_MANAGER_BEAN = "renewal_manager_bean";
    private TextView mValidTimeTv;
    private TextView mChargeTimeTv;
    private TextView mPayChannelTv;
    private TextView mPayAmountTv;
    private TextView mCancelRenewTv;
    private TextView mUserNameTv;
    private ImageView mUserIconIv;
    /**
     * Read from the arguments in onCreate and shown by initView.
     */
    private String mUserName;
    private String mUserIconUrl;
    private Handler mHandler = new Handler();

    public static final String TAG = "RenewalManagerFragment";

    /**
     * The argument keys written by newBundle and read back in onCreate.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";

    /**
     * The fragment is hosted by StartupUtil rather than added here, and its arguments come from
     * newBundle.
     */
    public static void startFragment(@NonNull Context context, String userName, String userIconUrl) {
        StartupUtil.startWithFragment(context, RenewalManagerFragment.class.getName(), newBundle(userName, userIconUrl));
    }

    private static Bundle newBundle(String userName, String userIconUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_NAME, userName);
        bundle.putString(KEY_USER_ICON, userIconUrl);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserName = bundle.getString(KEY_USER_NAME);
            mUserIconUrl = bundle.getString(KEY_USER_ICON);
        }
        // User info is fetched only when both values are empty. If exactly one was passed, neither
        // this fetch nor initView fills the header, because initView requires both.
        if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mUserIconUrl)) {
            AccountManager.getInstance().getUserInfo(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.d(TAG, "查询用户信息失败 onFailed: " + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Console.log.d(TAG, "获取用户信息 success: " + response);
                    UserInfoBean infoBean = AccountManager.getInstance().parseUserInfoBean(response);
                    if (infoBean != null) {
                        // This writes views that initView assigns, so it relies on the view having
                        // been built before the response arrives.
                        mUserNameTv.setText(infoBean.userName);
                        // The fragment may be detached when the callback fires. Glide is given the
                        // application context, so the load is not tied to this fragment's
                        // lifecycle. The placeholder shows while loading, the fallback is used for
                        // a null URL, and the image is cropped to a circle.
                        if (getContext() != null) {
                            Glide.with(getContext().getApplicationContext())
                                    .load(infoBean.userIconUrl)
                                    .placeholder(R.drawable.vip_default_icon)
                                    .fallback(R.drawable.vip_default_icon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mUserIconIv);
                        }
                    }
                }
            });
        }

        // Renewal info is requested whatever the arguments are. The listener writes the detail
        // fields, which initView assigns.
        VipManager.getInstance().getVipRenewInfo(new VipRenewInfoListener() {
            @Override
            public void onVipRenewInfoListener(final UserVipRenewBean userVipRenewBean) {
                mValidTimeTv.setText(userVipRenewBean.getValidTime());
                mChargeTimeTv.setText(userVipRenewBean.getChargeTime());
                mPayChannelTv.setText(userVipRenewBean.getPayChannel());
                mPayAmountTv.setText(userVipRenewBean.getPayAmount());
                // The cancel button gets its click listener only once renewal info has arrived, so
                // earlier taps do nothing here.
                mCancelRenewTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Console.log.d(TAG, "mUserVipRenewBean.getUnsignUrl() = " + userVipRenewBean.getUnsignUrl());
                        // With an empty unsign URL, a tap only logs.
                        if (!TextUtils.isEmpty(userVipRenewBean.getUnsignUrl())) {
                            OkHttpUtils
                                    .get()
                                    .tag(TAG)
                                    .url(userVipRenewBean.getUnsignUrl())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Console.log.d(TAG, "error:" + e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // optInt falls back to 0, so a missing or
                                                // non-numeric status counts as success. For example,
                                                // {"status":1} shows the failure toast, while {}
                                                // cancels.
                                                int statusCode = jsonObject.optInt("status", 0);
                                                Console.log.d(TAG, "statusCode = " + statusCode);
                                                if (statusCode == 0) {
                                                    Console.log.d(TAG, "cancel success");
                                                    // The statistics event is sent before the attachment
                                                    // check, so it fires even if the screen has already
                                                    // gone away.
                                                    MtjSdk.sendEvent(getContext(), "71704");
                                                    // The toast and finish() happen only while the
                                                    // fragment is still attached to an activity.
                                                    if (getActivity() != null && getContext() != null) {
                                                        SystemUtils.showToast(getContext(), "取消成功");
                                                        getActivity().finish();
                                                    }
                                                } else {
                                                    SystemUtils.showToast(getContext(), "取消失败");
                                                }
                                            } catch (Exception e) {
                                                // A response that is not JSON is only printed, and
                                                // no toast is shown.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                });

            }
        });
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

        // Both values are needed to fill the header here. Otherwise the header is left for the
        // AccountManager callback in onCreate.
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserIconUrl)) {
            mUserNameTv.setText(mUserName);

            Glide.with(getContext().getApplicationContext())
                    .load(mUserIconUrl)
                    .placeholder(R.drawable.vip_default_icon)
                    .fallback(R.drawable.vip_default_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mUserIconIv);
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }


}
