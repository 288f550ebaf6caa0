/*
 * Shows the user's VIP auto-renewal details and lets them cancel renewal. startFragment packs a
 * user name and avatar URL into the fragment arguments, and onCreate reads them back; when both
 * are empty, onCreate requests the user info from UserManager instead. onCreate also asks
 * VipManager for the renewal info, fills the four detail views from it and arms the cancel view.
 * The cancel view sends a GET to the bean's unsign URL and closes the activity when the JSON
 * status is 0. The views these callbacks fill are the ones looked up in initView.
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
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.user.bean.UserInfoBean;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipRenewBean;
import com.baidu.voicesearch.core.vip.listeners.VipRenewInfoListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import okhttp3.Call;

import org.json.JSONObject;

public class RenewalManagerFragment extends DuerBaseFragment {
    public static final String TAG = "RenewalManagerFragment";
    private TextView mValidTimeTv;
    private TextView mChargeTimeTv;
    private TextView mPayChannelTv;
    private TextView mPayAmountTv;
    private TextView mCancelRenewTv;
    private TextView mUserNameTv;
    private ImageView mUserIconIv;

    private String mUserName;
    private String mUserIconUrl;

    /**
     * Argument keys written by newBundle and read back in onCreate; the two sides must use the
     * same constants or the values arrive as null.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";

    public static final String KEY_RENEWAL_MANAGER_BEAN = "renewal_manager_bean";
    private Handler mHandler = new Handler();

    /**
     * Opens this fragment by class name through StartupUtil. Either argument may be null or empty;
     * onCreate fetches the user info itself only when both are.
     */
    public static void startFragment(Context context, String userName, String userIcon) {
        StartupUtil.startWithFragment(context, RenewalManagerFragment.class.getName(), newBundle(userName, userIcon));
    }

    private static Bundle newBundle(String userName, String userIcon) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_NAME, userName);
        bundle.putString(KEY_USER_ICON, userIcon);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return CompositionStore.layout.vip_fragment_renewal_manager;
    }

    @Override
    protected void initView(View view) {
        mValidTimeTv = view.findViewById(CompositionStore.id.id_tv_ValidTime);
        mChargeTimeTv = view.findViewById(CompositionStore.id.id_tv_ChargeTime);
        mPayChannelTv = view.findViewById(CompositionStore.id.id_tv_PayChannel);
        mPayAmountTv = view.findViewById(CompositionStore.id.id_tv_PayAmount);
        mCancelRenewTv = view.findViewById(CompositionStore.id.id_tv_Cancel_Renew);
        mUserNameTv = view.findViewById(CompositionStore.id.id_tv_UserName);
        mUserIconIv = view.findViewById(CompositionStore.id.id_iv_UserIcon);
        // Name and icon are applied only when both arguments are non-empty. The icon is
        // circle-cropped, and the default VIP icon is shown while it loads and when the URL is
        // null.
        if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserIconUrl)){
            mUserNameTv.setText(mUserName);
            Glide.with(getContext().getApplicationContext())
                    .load(mUserIconUrl)
                    .placeholder(CompositionStore.drawable.vip_default_icon)
                    .fallback(CompositionStore.drawable.vip_default_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mUserIconIv);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle args = getArguments();
        if(args != null) {
            mUserName = args.getString(KEY_USER_NAME);
            mUserIconUrl = args.getString(KEY_USER_ICON);
        }

        // The fetch runs only when neither value was passed, for example startFragment(ctx, null,
        // null). If just one of them is empty, no fetch happens, and initView shows neither value
        // either.
        if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mUserIconUrl)) {
            UserManager.getUserInfo(new StringCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    Console.log.d(TAG, "获取用户信息 success: " + response);
                    UserInfoBean userInfoBean = UserManager.parseUserInfoBean((String) response);
                    // A response that parses to null leaves the name and icon unchanged. The
                    // getContext check skips the image load once the fragment is no longer
                    // attached.
                    if (userInfoBean != null) {
                        mUserNameTv.setText(userInfoBean.userName);
                        if(getContext() != null) {
                            Glide.with(getContext().getApplicationContext())
                                    .load(userInfoBean.userIconUrl)
                                    .placeholder(CompositionStore.drawable.vip_default_icon)
                                    .fallback(CompositionStore.drawable.vip_default_icon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mUserIconIv);
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.d(TAG, "查询用户信息失败 onFailed: " + e.getMessage());
                }
            });
        }

        VipManager.getInstance().getVipRenewInfo(new VipRenewInfoListener() {
            @Override
            public void onVipRenewInfoListener(UserVipRenewBean renewBean) {
                mValidTimeTv.setText(renewBean.getValidTime());
                mChargeTimeTv.setText(renewBean.getChargeTime());
                mPayChannelTv.setText(renewBean.getPayChannel());
                mPayAmountTv.setText(renewBean.getPayAmount());
                // The click listener is attached only after the renewal info arrives, so clicks
                // before then do nothing. It captures renewBean to get the unsign URL.
                mCancelRenewTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Console.log.d(TAG, "mUserVipRenewBean.getUnsignUrl() = " + renewBean.getUnsignUrl());
                        // An empty or null unsign URL makes the click a no-op.
                        if(TextUtils.isEmpty(renewBean.getUnsignUrl()))return;
                        OkHttpUtils.get().tag(TAG).url(renewBean.getUnsignUrl()).build().execute(new StringCallback() {

                            @Override
                            public void onResponse(Object response, int id) {
                                String responseString = (String) response;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // A missing status field counts as 0 and therefore as success.
                                    // For example, {"status":0} or {} shows the success toast and
                                    // finishes the activity, while {"status":1} shows the failure
                                    // toast. A body that isn't JSON throws, is caught here and
                                    // shows nothing.
                                    int statusCode = jsonObject.optInt("status", 0);
                                    Console.log.d(TAG, "statusCode = " + statusCode);
                                    if(statusCode == 0) {
                                        Console.log.d(TAG, "cancel success");
                                        MtjSdk.sendEvent(getContext(), "Du60405");
                                        // The toast and finish need a live context and activity.
                                        // If the fragment was detached in the meantime, the
                                        // analytics event is still sent but nothing is shown.
                                        if(getActivity() != null && getContext() != null) {
                                            SystemUtils.showToast(getContext(), "取消成功");
                                            getActivity().finish();
                                        }
                                    }else {
                                        SystemUtils.showToast(getContext(), "取消失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network failures are only logged, and the user sees no toast.
                                Console.log.d(TAG, "error:" + e.getMessage());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

}
