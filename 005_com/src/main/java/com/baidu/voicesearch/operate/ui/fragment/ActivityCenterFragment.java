/*
 * Shows a paged list of activities in a RecyclerView with a header. On view creation it asks the
 * shared data manager for the first page, and the answer comes back on the main thread as a list
 * event. Items are merged by union id into an ordered list and a lookup map, and further pages are
 * requested in a chain until a short or empty page arrives. The filtered list then goes to the
 * adapter. A failed page shows a retry layout that re-requests the same offset, and tapping an
 * item either opens its detail or asks the user to log in.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.operate.ActivityTypeWhitelist;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.adapter.ActivityCenterAdapter;
import com.baidu.voicesearch.operate.data.ActivityData;
import com.baidu.voicesearch.operate.event.OperateEvents.ActivityListEvent;
import com.baidu.voicesearch.operate.manager.ActivityDataManager;
import com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityCenterFragment extends DuerBaseFragment implements View.OnClickListener, OnLoadMoreListener {
    private View loadingLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout failLayout;
    private RecyclerView recyclerView;


    /**
     * Offset of the next page to request. It advances by pageSize only after a full page, so a
     * retry or load-more asks again for the page that is still missing.
     */
    private int offset = 0; // 活动列表起始位置
    private int pageSize = 10; // 每页大小

    private ActivityCenterAdapter adapter;

    /**
     * Merged items in arrival order. activityMap indexes the same objects by union id, so a repeat
     * across pages is merged instead of appended.
     */
    private List<ActivityData> activities = new ArrayList<>();// 活动列表数据集
    private HashMap<String, ActivityData> activityMap = new HashMap<>();

    private boolean enabled = true;

    public static ActivityCenterFragment newInstance() {
        return new ActivityCenterFragment();
    }

    /**
     * Chooses the action from login state first, then from the item's expiry and start flags.
     */
    private OnItemClickListener<ActivityData> itemClickListener = new OnItemClickListener<ActivityData>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, ActivityData item, int position) {
            bindItem(viewHolder, item, position);
        }

        public void bindItem(ViewHolder viewHolder, final ActivityData item, int position) {
            // Returns early when the fragment has no Context, because both branches need one, or
            // when the tap comes too soon after the previous one.
            if (getContext() == null || SystemUtils.isFastDoubleClick()) { // 快速点击不予以处理
                return;
            }

            if (UserManager.isLogin()) {
                if (!item.isExpired()) {
                    // A logged-in tap opens the detail only for an item that is not expired and
                    // has started. Expired or not-yet-started items do nothing.
                    if (item.isStarted()) {// 进行中，跳转到详情
                        Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The id is sent as a string inside a nested bundle under the
                        // fragment-arguments extra. The router fragment later reads the same
                        // activityId key.
                        bundle.putString("activityId", String.valueOf(item.getId()));
                        intent.putExtra(":duer:show_fragment_args", bundle);
                        startActivity(intent);
                    }
                }
            } else {
                // A logged-out user hears a spoken prompt naming the activity and gets a QR login
                // screen tagged with the activity id.
                DuerSdkManager.getDuerSdk().speakRequest("参加" + item.getName() + "需要先登录百度账号");
                StartupUtil.startQr(getContext(), "", "微信扫码完成登录",
                        "qr_type_activity=" + item.getId(), "", "");
            }

        }
    };

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.ll_loading_root);
        emptyLayout = view.findViewById(R.id.rl_loading_empty);
        failLayout = view.findViewById(R.id.rl_loading_fail);
        recyclerView = view.findViewById(R.id.rcv_activity_center);
        failLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operate_fragment_activity_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so list events reach the fragment for its
        // whole life, including the answer to the first page requested in onViewCreated.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // On teardown, any prompt still speaking is stopped and the data manager's state is
        // released.
        DuerSdkManager.getDuerSdk().stopTts();
        ActivityDataManager.getInstance().release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no data. Items reach it only through showActivities, once paging
        // ends.
        adapter = new ActivityCenterAdapter(getContext(), null, false);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.operate_activity_center_header, null, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Starts the page chain at the current offset, which is 0 on a new fragment.
        loadPage(offset);
    }

    private void loadPage(int offset) {
        ActivityDataManager.getInstance().requestActivityList(offset, pageSize);
    }

    /**
     * 活动列表应答
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityCenterEvent(ActivityListEvent ev) {
        // Handles one page. A null or empty page ends paging and shows what has been gathered so
        // far. Otherwise the page is merged, and then either the next page is requested or the
        // list is shown.
        if (ev.success) {
            List<ActivityData> result = ev.data;
            if (result == null || result.size() <= 0) {
                showActivities(activities);
                loadingLayout.setVisibility(View.GONE);
                return;
            }

            for (int i = 0; i < result.size(); i ++) {
                String activityKey = result.get(i).getUnionId();
                if (activityMap.get(activityKey) != null) {
                    ActivityData existActivity = activityMap.get(activityKey);
                    // A duplicate replaces the stored item only when the stored one is expired and
                    // the new one is not. For example, an expired copy from page 1 is swapped in
                    // place for a live copy from page 2; any other duplicate is dropped.
                    if (existActivity.isExpired() && !result.get(i).isExpired()) {
                        // 如果保存的是过期的活动，而结果是还没有过期的活动，则替换活动
                        int position = activities.indexOf(existActivity);
                        activityMap.put(activityKey, result.get(i));
                        // indexOf returns -1 when the stored item was already taken out of the
                        // list by the type filter. In that case only the map is updated.
                        if (position >= 0) {
                            activities.set(position, result.get(i));
                        }
                    }

                } else {
                    activityMap.put(activityKey, result.get(i));
                    activities.add(result.get(i));
                }
            }
            // 当返回的数量小于请求量时，表示没有更多了，停止加载更多
            int size = result.size();
            // With pageSize 10, a page of 10 items moves offset from 0 to 10 and requests again. A
            // page of 7 items ends the chain and shows the list.
            if (size >= pageSize) {
                offset+= pageSize;
                loadPage(offset);
            } else {
                showActivities(activities);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            // A failed page leaves offset unchanged, so the retry click asks for the same page
            // again. The loading layout is not hidden here.
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks backwards so that removals do not shift indexes still to be visited. The type comes
     * from the H5 block if present, else from the app block. Items with a non-empty type outside
     * the whitelist are removed from the passed list itself, which is the activities field, while
     * activityMap keeps them.
     */
    private void showActivities(List<ActivityData> activities) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityData item = activities.get(i);
            String h5Type = "";
            if (item != null && item.getExtBean() != null) {
                if (item.getExtBean().watchH5Bean != null) {
                    h5Type = item.getExtBean().watchH5Bean.type;
                } else if (item.getExtBean().watchAppBean != null) {
                    h5Type = item.getExtBean().watchAppBean.type;
                }
            }

            if (!TextUtils.isEmpty(h5Type) && !ActivityTypeWhitelist.SUPPORTED_TYPES.contains(h5Type)) {
                activities.remove(i);
            }
        }
        adapter.setNewData(activities);
    }

    @Override
    public void onClick(View v) {
        // Only the fail layout has this listener. A click switches back to the loading layout and
        // re-requests the current offset.
        if (v.getId() == R.id.rl_loading_fail) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadPage(offset);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(boolean failed) {
        // The failed flag is ignored: both a normal load-more and a retry request the page at the
        // current offset.
        loadPage(offset);
    }


}
