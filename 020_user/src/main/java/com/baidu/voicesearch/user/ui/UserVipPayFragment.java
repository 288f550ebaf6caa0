/*
 * Lists watch VIP products that can be bought and lets the user buy one through voice-SDK trigger
 * events. onCreate registers with EventBus and sends a list request URL. Answers come back as
 * DirectiveEvents, and onDirectiveEvent routes each one by directive name to a handler that either
 * fills the two-column product grid or shows an order or charge result as a toast. Selecting a
 * grid item marks it and reveals the buy button, which sends that product's link URL through the
 * same trigger path. The introduction image comes from user config or a default URL, and the buy
 * button hides while scrolling down and returns near the top.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.adapters.UserVipBuyAdapter;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.bean.UserVipData;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVipPayFragment extends DuerBaseFragment {

    private static final String BASE_BOT_URL = "dueros://YOUR_BOT_ID/api?path=";

    private static final String LIST_WATCH_VIP = "/currency/listWatchVipProduct";

    /**
     * For example, with device "w" and phone model "m" the formatted URL ends in device=w_m, after
     * the list path and the fixed format, type and source query parameters.
     */
    private static final String REQUEST_WATCH_URL = BASE_BOT_URL + LIST_WATCH_VIP + "&format=watch&type=user&source=watch_vip&device=%s";

    /**
     * Argument key read in onCreate to override mSource.
     */
    private static final String ARG_SOURCE = "source";

    private static final String USER_MEMBERS_DETAILS_URL = "https://static.example/imgs/user/user_vip_introduce.png";

    private static final String TAG = "UserVipPayFragment";

    private RecyclerView mRecyclerView;

    private UserVipBuyAdapter mAdapter;

    private AutoLoadImageView ivIntro;

    private SpringScrollView scrollView;

    private Button buyVipView;

    private View loadingView;

    private RelativeLayout mPaymentInstructionsRl;

    private Button mPaymentInstructionsBtn;

    /**
     * Defaults to watch_vip and is replaced by the source argument when one is passed.
     */
    private String mSource = "watch_vip";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the request is sent so the directives answering it can reach
        // onDirectiveEvent; it is released in onDestroy.
        registerEventBus();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSource = arguments.getString(ARG_SOURCE, mSource);
        }
        // The device parameter joins the build device and the phone model with an underscore.
        String url = String.format(REQUEST_WATCH_URL, BuildConfigUtils.getDevice() + "_" + DeviceUtil.getPhoneModel());
        Console.log.d(TAG, "onCreate: " + url);
        //发vip列表请求
        sendUserTriggerEvent(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_vip_pay_layout;
    }

    @Override
    protected void initView(View rootView) {
        scrollView = (SpringScrollView) rootView.findViewById(R.id.user_vip_buy_scroll);
        ivIntro = (AutoLoadImageView) rootView.findViewById(R.id.user_vip_buy_iv_intro);
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.user_goods_rv);
        // Two products per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the grid moves with the enclosing SpringScrollView instead of
        // scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with no data; dealWithListWatchVip supplies the products later.
        mAdapter = new UserVipBuyAdapter(getContext(), null, false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener<UserVipData>() {
            @Override
            public void onItemClick(ViewHolder holder, UserVipData data, int position) {
                mAdapter.setCurrentSelect(position);
                // The whole list is refreshed so both the old and the new selected items redraw.
                mAdapter.notifyDataSetChanged();
                // buyVipView is read only when an item is clicked, and by then it has been
                // assigned below.
                buyVipView.setVisibility(View.VISIBLE);
            }
        });
        buyVipView = (Button) rootView.findViewById(R.id.user_buy_btn);
        buyVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SystemUtils reports as a fast double click are ignored.
                if(SystemUtils.isFastDoubleClick()){
                    return;
                }
                // This is null when no product has been selected, and then only an error is
                // logged.
                UserVipData userVipData = mAdapter.getCurrentVipData();
                if (userVipData != null) {
                    String linkUrl = userVipData.getLinkUrl();
                    Console.log.d(TAG, "buyVipView:" + linkUrl);
                    // The selected product's link URL goes through the same SDK trigger as the
                    // list request.
                    sendUserTriggerEvent(linkUrl);
                } else {
                    Console.log.e(TAG, "getCurrentVipData is null");
                }
            }
        });
        UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
        String ivIntroductionUrl = null;
        // Either the config bean or its plugin bean may be null; both are checked before the image
        // URL is read.
        if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
            ivIntroductionUrl = userConfigBean.getUserPluginBean().vipIntroduceImgUrl;
        }
        //如果没有拿到配置url，就使用默认图片
        ivIntro.setImageUrl(TextUtils.isEmpty(ivIntroductionUrl) ? USER_MEMBERS_DETAILS_URL : ivIntroductionUrl);
        scrollView.setScrollViewListener(new SpringScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SpringScrollView scrollView, int x, int y, int oldx, int oldy) {
                Console.log.d(TAG, "x:" + x + ",y:" + y);
                Console.log.d(TAG, "oldx:" + oldx + ",oldy:" + oldy);
                // Any downward scroll (y growing) hides the button, while an upward scroll shows
                // it only once y is under 100. For example, y=250 from oldy=300 leaves it as is,
                // while y=80 from oldy=120 shows it.
                if (y - oldy > 0) {
                    buyVipView.setVisibility(View.GONE);
                } else if (y < 100) {
                    buyVipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {

            }
        });
        // The payment instructions panel and its dismiss button are set up only for this one
        // device value; on other devices both fields stay null.
        if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            mPaymentInstructionsRl = (RelativeLayout) rootView.findViewById(R.id.rl_user_payment_instructions);
            // The button below hides the panel again, and nothing here shows it a second time.
            mPaymentInstructionsRl.setVisibility(View.VISIBLE);
            mPaymentInstructionsBtn = (Button) rootView.findViewById(R.id.btn_user_payment_instructions);
            mPaymentInstructionsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPaymentInstructionsRl.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * Events are delivered on the main thread, so the handlers can touch views and show toasts
     * directly. Directive names other than the three cases are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        String rawPayload = event.directive.rawPayload;
        String name = event.directive.getName();
        Console.log.d(TAG, name + ",onDirective: " + rawPayload);
        switch (name) {
            case "Currency.ListWatchVipProduct":
               dealWithListWatchVip(rawPayload);
                break;
            case "Currency.Order":
                dealWithCurrentOrder(rawPayload);
                break;
            case "Currency.ChargeOrder":
                dealWithChargeOrder(rawPayload);
                break;
            default:
        }
    }


    /**
     * 处理列表页指令
     */
    private void dealWithListWatchVip(String rawPayload) {
        Console.log.i(TAG, "dealWithHandleIntent:" + Thread.currentThread());
        try {
            //1.解析指令:
            JSONObject jsonObject = new JSONObject(rawPayload);
            // getInt throws if status is missing or not numeric, and the catch below absorbs that.
            int status = jsonObject.getInt("status");
            //2.处理状态:
            if (status == 0) {
                JSONArray products = jsonObject.optJSONArray("products");
                if (products != null) {
                    List<UserVipData> userVipDatas = UserVipData.jsonToList(products);
                    // The parsed list replaces the adapter data, and the loading view is hidden
                    // only on this success path.
                    mAdapter.setNewData(userVipDatas);
                    loadingView.setVisibility(View.GONE);
                } else {
                    // A missing products array or a non-zero status is thrown only to reach the
                    // catch, which prints it. The loading view then stays visible and the grid
                    // keeps its previous data.
                    throw new Exception("server failed");
                }
            } else {
                String msg = jsonObject.optString("msg");
                throw new Exception("server failed" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理支付指令
     */
    private void dealWithCurrentOrder(String rawPayload) {
        try {
            //1.解析指令:
            JSONObject jsonObject = new JSONObject(rawPayload);
            //2.处理状态:
            //msg 客户端展示信息
            int status = jsonObject.getInt("status");
            // Status 0 shows nothing; any other status shows the server msg, which is an empty
            // string when the field is absent.
            if (status != 0) {
                String msg = jsonObject.optString("msg");
                SystemUtils.showToast(getContext(), msg);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing status gives a generic load-failure toast.
            SystemUtils.showToast(getContext(), "加载数据失败了");
        }
    }

    /**
     * 处理充值订单指令
     */
    private void dealWithChargeOrder(String rawPayload) {
        try {
            //1.解析指令:
            JSONObject jsonObject = new JSONObject(rawPayload);
            //2.处理状态:
            //msg 客户端展示信息
            int status = jsonObject.getInt("status");
            // Status 0 gives a fixed success toast; otherwise the server msg is shown, and it is
            // empty when the field is absent.
            if (status == 0) {
                SystemUtils.showToast(getContext(), "支付成功");
            } else {
                String msg = jsonObject.optString("msg");
                SystemUtils.showToast(getContext(), msg);
            }
        } catch (JSONException e) {
            // Same generic failure toast as for order directives.
            SystemUtils.showToast(getContext(), "加载数据失败了");
        }
    }

    /**
     * Both the product list request and the purchase links go through the DuerSdk trigger event;
     * the list answer arrives later as a directive handled in onDirectiveEvent.
     */
    private void sendUserTriggerEvent(String linkUrl) {
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(linkUrl);
    }
}
