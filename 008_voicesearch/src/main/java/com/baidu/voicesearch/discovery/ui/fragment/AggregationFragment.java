/*
 * Shows one aggregation page as a two-column grid under a full-width title header. startFragment
 * packs the id, title and VIP flag into the arguments, and onCreate reads them and registers for
 * EventBus. onViewCreated builds the adapter and sends the request through the AggregationHttp
 * singleton. The result comes back as an AggregationEvent matched by id, which either fills the
 * list or shows a retry layout. Tapping an item either opens a nested aggregation page or switches
 * to the main activity, then after a short delay sends a skill event and a link click. On
 * "audio_unicast" pages, scrolling shows or hides a VIP banner.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.DiscoveryStart;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.AggregationAdapter;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.AggregationHttp;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AggregationFragment extends DuerBaseFragment implements OnItemClickListener<DiscoveryBaseBean>, View.OnClickListener {

    private static final String TAG = "AggregationFragment";

    /**
     * Argument keys written by newBundle and read back in onCreate.
     */
    public static final String AGGREGATION_ID = "AGGREGATION_ID";
    public static final String AGGREGATION_TITLE = "AGGREGATION_TITLE";
    public static final String AGGREGATION_IS_VIP = "AGGREGATION_IS_VIP";

    /**
     * Stays empty when no arguments are given; initRequest sends nothing while it is empty or
     * null.
     */
    private String aggregationId = "";
    private String title = "";
    private boolean mIsVip = false;

    private RelativeLayout loadingFailedRl;

    private RecyclerView aggregationRcv;
    private AggregationAdapter mAggregationAdapter;
    /**
     * Null until a successful AggregationEvent arrives; onItemClick checks it before use.
     */
    private List<DiscoveryBaseBean> mAggregationList;
    private View loadingLayout;
    private ImageView mUnicastVipBanner;
    /**
     * Set from the event only when the event's type is non-empty, so an empty type keeps the
     * earlier value; the scroll listener uses it to decide whether the banner applies.
     */
    private String aggreagtionType;
    /**
     * Runs the delayed posts after item and banner clicks.
     */
    private Handler mHandler = new Handler();


    /**
     * 聚合页入口方法
     * @param context
     * @param aggregationId 聚合页ID
     * @param title 聚合页标题
     * @param isVip   是否是vip栏目
     */
    public static void startFragment(@NonNull Context context, @NonNull String aggregationId, @NonNull String title,
            boolean isVip) {
        DiscoveryStart.startWithFragment(context, AggregationFragment.class.getName(), newBundle(aggregationId, title, isVip));
    }

    private static Bundle newBundle(@NonNull String aggregationId, @NonNull String title, boolean isVip) {
        Bundle args = new Bundle();
        args.putString(AGGREGATION_ID, aggregationId);
        args.putString(AGGREGATION_TITLE, title);
        args.putBoolean(AGGREGATION_IS_VIP, isVip);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults, so no request is sent.
        if (bundle != null){
            aggregationId = bundle.getString(AGGREGATION_ID);
            title = bundle.getString(AGGREGATION_TITLE);
            mIsVip = bundle.getBoolean(AGGREGATION_IS_VIP);
        }
        // Stays registered until the first successful result or until onDestroy.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View rootView) {
        loadingFailedRl = (RelativeLayout) rootView.findViewById(R.id.rl_loading_fail);
        loadingLayout = rootView.findViewById(R.id.ll_loading_root);
        aggregationRcv = ((RecyclerView) rootView.findViewById(R.id.rcv_aggregation));
        aggregationRcv.setHasFixedSize(true);
        //防止嵌套滑动
        aggregationRcv.setNestedScrollingEnabled(false);
        loadingFailedRl.setOnClickListener(this);

        mUnicastVipBanner = (ImageView) rootView.findViewById(R.id.id_iv_UnicastBanner);

        // Thresholds are in pixels per scroll step. For example, dy = 8 while scrolling down shows
        // a hidden banner, and dy = -8 hides a visible one. Steps between -5 and 5 change nothing,
        // which keeps small jitters from flickering the banner.
        aggregationRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Console.log.d(TAG, "dy = " + dy);
                if ("audio_unicast".equals(aggreagtionType)) {
                    if (dy > 5 && mUnicastVipBanner.getVisibility() == View.GONE) {
                        mUnicastVipBanner.setVisibility(View.VISIBLE);
                        // A new click listener is attached each time the banner is shown.
                        mUnicastVipBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击VIP购买的埋点
                                MtjSdk.sendEvent(getContext(), "71011");
                                // Switches to the main activity and its first page, then after 300
                                // ms sends the membership skill event and the purchase link.
                                StartupUtil.startMainActivity(getContext());
                                postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://cc33b657-eacb-2b9e-4f7c-e2fe002b1327/buyXiaoduWatchVip?source=unicast_banner", null, null);
                                    }
                                }, 300);
                            }
                        });
                    } else if (dy < -5 && mUnicastVipBanner.getVisibility() == View.VISIBLE) {
                        mUnicastVipBanner.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_fragment_aggregation;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置适配器
        mAggregationAdapter = new AggregationAdapter(getContext(), mAggregationList, false);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.discovery_aggregation_title_item,null,false);
        ((TextView) headerView.findViewById(R.id.tv_aggregation_title)).setText(title);
        mAggregationAdapter.addHeaderView(headerView);
        aggregationRcv.setAdapter(mAggregationAdapter);
        aggregationRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置layoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        aggregationRcv.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans both columns; every other item takes one
                // column, so positions 1 and 2 share a row.
                if (position == 0)
                    return 2;
                return 1;
            }
        });

        mAggregationAdapter.setOnItemClickListener(this);

        initRequest();
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, final DiscoveryBaseBean data, final int position) {
        // Guards against a click arriving before data is loaded or past the end of the list.
        if (mAggregationList != null && mAggregationList.size() > position) {
            Console.log.d(TAG, "onItemClick: " + position);

            final DiscoveryBaseBean bean = mAggregationList.get(position);
            final String tempText = bean.getName();
            // A nested aggregation opens another instance of this fragment with the bean's own id,
            // title and VIP flag.
            if (bean.isAggregation()){
                startFragment(getContext(), String.valueOf(bean.getAggregationId()), tempText, bean.isVip());
            }else {
                StartupUtil.startMainActivity(getContext());
                postEvent(new CommonEvent.ViewPagerEvent(0, tempText));
                // After 200 ms on mHandler it posts the skill event, stops any playing speech,
                // then sends the item's resource URL as a link click.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(new CommonEvent.DuerSkillEvent(tempText, false));
                        DuerSdkManager.getDuerSdk().stopSpeaker();
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getResourceUrl(), "", null);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The retry layout hides itself, shows the loading view, and resends the same request.
        if (v.getId() == R.id.rl_loading_fail) {
            //重新加载请求
            loadingLayout.setVisibility(View.VISIBLE);
            loadingFailedRl.setVisibility(View.GONE);
            initRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Releases the shared AggregationHttp singleton's resources when this page is destroyed.
        AggregationHttp.getInstance().release();
    }

    private void initRequest(){
        //网络请求
        if (!TextUtils.isEmpty(aggregationId)){
            AggregationHttp.getInstance().getAggregationById(aggregationId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAggregationEvent(final DiscoveryEvent.AggregationEvent aggregationEvent) {
        // Events for other aggregation ids are ignored, because every open page receives the
        // singleton's results; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(aggregationEvent.aggregationId, aggregationId)) {
            if (!TextUtils.isEmpty(aggregationEvent.type)) {
                aggreagtionType = aggregationEvent.type;
            }

            if (aggregationEvent.isSuccess) {
                loadingFailedRl.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                mAggregationList = aggregationEvent.beanList;
                mAggregationAdapter.setData(mAggregationList);
                mAggregationAdapter.setIsVip(mIsVip);
                // Unregistering after the first success stops later events from overwriting the
                // list. On failure the registration stays, so a retry can still deliver its
                // result.
                unregisterEventBus();

            } else {
                // On failure the loading view is replaced by the retry layout, whose click runs
                // onClick.
                loadingFailedRl.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

}
