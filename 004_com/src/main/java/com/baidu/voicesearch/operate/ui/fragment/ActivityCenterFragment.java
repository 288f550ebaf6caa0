/*
 * Shows the activity center list. On view creation it asks OperateHttpImpl for the first page, and
 * each reply comes back as an ActivityCenterEvent on the EventBus. The handler merges the page
 * into dataList, de-duplicating by union id, and requests the next page for as long as full pages
 * arrive. When a short or empty page arrives, the list is filtered to supported types, handed to
 * the adapter, and the loading overlay is hidden. A failed reply shows a retry panel that
 * re-requests from the current offset; tapping an item opens its details or prompts for login.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.operate.OperateConstants;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.adapter.ActivityCenterAdapter;
import com.baidu.voicesearch.operate.data.ActivityData;
import com.baidu.voicesearch.operate.event.OperateEvent;
import com.baidu.voicesearch.operate.http.OperateHttpImpl;
import com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动中心列表页面对应的功能
 */

public class ActivityCenterFragment extends DuerBaseFragment implements View.OnClickListener,
        OnLoadMoreListener {

    public static final String TAG = "ActivityCenterFragment";
    private View loadingRootLl;
    private RelativeLayout loadingEmptyRl;
    private RelativeLayout loadingFailRl;
    private RecyclerView activityCenterRcv;

    /**
     * Offset of the next page to request. It grows by pageSize after each full page, so with
     * pageSize 10 the requests go to offsets 0, 10, 20 and so on.
     */
    private int currentStart = 0;
    private int pageSize = 10;
    private ActivityCenterAdapter mActivityCenterAdapter;
    private List<ActivityData> dataList = new ArrayList<>();
    /**
     * Maps a union id to the entry stored in dataList, so a repeat of that id in a later page
     * either replaces the entry or is dropped, instead of being added twice.
     */
    private HashMap<String, ActivityData> activityDataHashMap = new HashMap<>();

    private boolean isFirstLoad = true;

    public static ActivityCenterFragment newInstance() {
        return new ActivityCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operate_fragment_activity_center;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        loadingEmptyRl = view.findViewById(R.id.rl_loading_empty);
        loadingFailRl = view.findViewById(R.id.rl_loading_fail);
        activityCenterRcv = view.findViewById(R.id.rcv_activity_center);
        loadingFailRl.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so replies to requests made while the
        // fragment exists reach onActivityCenterEvent.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Stops speech output, such as the login prompt spoken on item click, and releases the
        // shared HTTP helper.
        DuerSdkManager.getDuerSdk().stopTts();
        OperateHttpImpl.getInstance().release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivityCenterAdapter = new ActivityCenterAdapter(getContext(), null, false);
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.operate_activity_center_header, null, false);
        mActivityCenterAdapter.addHeaderView(headerView);
        mActivityCenterAdapter.setOnItemClickListener(mOnItemClickListener);
        mActivityCenterAdapter.setOnLoadMoreListener(this);
        mActivityCenterAdapter.setLoadingView(R.layout.load_loading_layout);
        mActivityCenterAdapter.setLoadFailedView(R.layout.load_failed_layout);
        mActivityCenterAdapter.setLoadEndView(R.layout.load_end_layout);
        activityCenterRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        activityCenterRcv.setAdapter(mActivityCenterAdapter);
        // Only the first page is requested here; later pages are chained from
        // onActivityCenterEvent.
        getActivityCenterData(currentStart);
    }

    private void getActivityCenterData(int start) {
        OperateHttpImpl.getInstance().getActivityList(start, pageSize);
    }

    /**
     * Runs on the main thread, so it can change view visibility and adapter data directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityCenterEvent(OperateEvent.ActivityCenterEvent event) {
        if (event.isSuccess) {
            List<ActivityData> list = event.dataList;
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String unionId = list.get(i).getUnionId();
                    ActivityData activityData = activityDataHashMap.get(unionId);
                    if (null != activityData) {
                        // An existing entry is replaced only when it is expired and the new copy
                        // is not. For example, a stored expired X followed by an unexpired X swaps
                        // the new one in at the same index; any other repeat is ignored.
                        if (activityData.isExpired() && !list.get(i).isExpired()) {
                            int position = dataList.indexOf(activityData);
                            activityDataHashMap.put(unionId, list.get(i));
                            if (position >= 0) {
                                dataList.set(position, list.get(i));
                            } else {
                                // Appends instead when the stored entry is no longer in dataList,
                                // for example after filterActivityData has removed it.
                                dataList.add(list.get(i));
                            }
                        }
                    } else {
                        activityDataHashMap.put(unionId, list.get(i));
                        dataList.add(list.get(i));
                    }
                }
                // 整页返回时继续拉取下一页，直到全部加载完
                if (list.size() >= pageSize) {
                    // A page holding at least pageSize items is taken to mean more may follow. Ten
                    // items at offset 0 trigger a request at offset 10, while seven items end the
                    // loading.
                    currentStart += pageSize;
                    getActivityCenterData(currentStart);
                } else {
                    filterActivityData(dataList);
                    loadingRootLl.setVisibility(View.GONE);
                }
            } else {
                // A null or empty page also ends loading, and shows whatever earlier pages
                // gathered.
                filterActivityData(dataList);
                loadingRootLl.setVisibility(View.GONE);
            }
        } else {
            // The loading root stays visible and the fail panel is shown; tapping that panel
            // retries through onClick.
            loadingFailRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只显示我们支持的活动
     */
    private void filterActivityData(List<ActivityData> dataList) {
        // Walks backwards so that removing index i does not shift the items not yet visited.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            ActivityData activityData = dataList.get(i);
            String type = "";
            if (null != activityData && null != activityData.getExtBean()) {
                // The H5 type wins when both beans are present. An item with no ext data or a
                // blank type keeps an empty type and is kept.
                if (null != activityData.getExtBean().watchH5Bean) {
                    type = activityData.getExtBean().watchH5Bean.type;
                } else if (null != activityData.getExtBean().watchAppBean) {
                    type = activityData.getExtBean().watchAppBean.type;
                }
            }
            if (!TextUtils.isEmpty(type) && !OperateConstants.operateSupports.contains(type)) {
                dataList.remove(i);
            }
        }
        // The list passed in, the dataList field, is pruned in place before the adapter receives
        // it.
        mActivityCenterAdapter.setNewData(dataList);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_loading_fail) {
            loadingRootLl.setVisibility(View.VISIBLE);
            loadingFailRl.setVisibility(View.GONE);
            // Retries from currentStart, so pages that were already merged are not requested
            // again.
            getActivityCenterData(currentStart);
        }
    }

    private OnItemClickListener<ActivityData> mOnItemClickListener =
            new OnItemClickListener<ActivityData>() {

                @Override
                public void onItemClick(ViewHolder viewHolder, ActivityData activityData, int position) {
                    // The context is null once the fragment is detached, so nothing can be
                    // started.
                    if (getContext() == null) {
                        return;
                    }
                    // 快速点击 return
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (AccountManager.getInstance().isLogin()) {
                        // A logged-in user is taken to details only for items that have started
                        // and are not expired; taps on other items are ignored.
                        if (activityData.isExpired() || !activityData.isStarted()) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", String.valueOf(activityData.getId()));
                        // The id is passed as a string inside a nested bundle stored under this
                        // key.
                        intent.putExtra(":duer:show_fragment_args", bundle);
                        startActivity(intent);
                    } else {
                        // 启动登陆
                        String text = "参加" + activityData.getName() + "需要先登录百度账号";
                        DuerSdkManager.getDuerSdk().speakRequest(text);
                        // The QR extra carries the activity id as qr_type_activity=<id>.
                        StartupUtil.startQr(getContext(), "", "微信扫码完成登录",
                                "qr_type_activity=" + activityData.getId(), "", "");
                    }
                }
            };

    @Override
    public void onLoadMore(boolean isReload) {
        // Load-more requests the page at currentStart, which after chained loading points past the
        // last full page.
        getActivityCenterData(currentStart);
    }
}
