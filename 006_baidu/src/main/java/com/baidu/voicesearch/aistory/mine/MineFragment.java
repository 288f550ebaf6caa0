/*
 * Shows the user's own story list, loaded page by page through the Duer SDK. startLoading sends a
 * list request for the current page. The reply arrives later as a RenderCharacterStoryList
 * directive in onDirective, which keeps only the MINE scene, toggles the empty view and passes the
 * stories to dealWithLoadData. mOffset, mIsLoading and mLoadEnd tie these steps together: they
 * block overlapping requests, stop paging after a short page, and are reset by refresh. refresh
 * runs on a RefreshMineEvent, or on resume when AIStoryUtils.sNeedFreshMine is set.
 */
package com.baidu.voicesearch.aistory.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.aistory.AIStoryEvent;
import com.baidu.voicesearch.aistory.AIStoryStart;
import com.baidu.voicesearch.aistory.AIStoryUtils;
import com.baidu.voicesearch.aistory.DuDuAccountUtils;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.StatisticUtils;
import com.baidu.voicesearch.aistory.bean.StoryBean;
import com.baidu.voicesearch.aistory.bean.StoryListPayload;
import com.baidu.voicesearch.aistory.detail.DetailFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的智能故事
 */
public class MineFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "MineFragment";
    /**
     * Page size sent with each request; a reply shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private View mLoadingView;
    private View mCreateView;
    private View mEmptyView;
    private RecyclerView mMineRv;
    private MineAdapter mMineAdapter;

    /**
     * Page number of the next request, starting at 1; it advances only after a full page.
     */
    private int mOffset = 1;
    /**
     * True from sending a request until its reply reaches dealWithLoadData.
     */
    private boolean mIsLoading = false;
    private boolean mLoadEnd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_mine_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations live from onCreate to onDestroy, so events and directives can arrive
        // while the fragment exists, not only while it is visible.
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mCreateView = view.findViewById(R.id.create_iv);
        mEmptyView = view.findViewById(R.id.empty_view);
        mMineRv = view.findViewById(R.id.mine_rv);
        mMineRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMineAdapter = new MineAdapter(getActivity());
        mMineAdapter.setPageSize(PAGE_SIZE);
        mMineAdapter.setOpenLoadMore(true);
        mMineAdapter.openAutoLoadMore();
        mMineAdapter.setLoadFailedView(R.layout.aistory_load_failed_layout);
        mMineAdapter.setLoadingView(R.layout.aistory_loading_more);
        mMineAdapter.setLoadEndView(R.layout.aistory_load_end);
        // Auto load-more calls startLoading, whose guard ignores the call while a page is in
        // flight or after the last page.
        mMineAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isRetry) {
                startLoading();
            }
        });
        mMineRv.setAdapter(mMineAdapter);
        mMineAdapter.setOnItemClickListener(new OnItemClickListener<StoryBean>() {
            @Override
            public void onItemClick(ViewHolder holder, StoryBean item, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (item == null) {
                    return;
                }
                // 只有状态为 3、4、5、6 的故事可点击，跳转详情
                if (3 == item.status
                        || 4 == item.status
                        || 5 == item.status
                        || 6 == item.status) {
                    // fromFeed false hides the like and dislike tools on the detail page.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromFeed", false);
                    bundle.putSerializable("story", item);

                    StatisticUtils.report(StatisticUtils.EVENT_MINE_CLICK_DETAIL);

                    AIStoryStart.startWithFragment(getActivity(), DetailFragment.class.getName(), bundle);
                }
            }
        });
        mMineAdapter.setOnItemChildClickListener(R.id.share_iv, new OnItemChildClickListener<StoryBean>() {
            @Override
            public void onItemChildClick(ViewHolder holder, StoryBean item, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (item == null || holder == null) {
                    return;
                }
                // 只有状态为 3 的故事可分享
                if (3 == item.status) {
                    StatisticUtils.report(StatisticUtils.EVENT_MINE_CLICK_SHARE);
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(item.shareLinkUrl, null, null);
                    // 改变状态
                    item.status = 4;
                    // Only this row's icon is redrawn here; because the status is now 4, later
                    // binds show the shared icon and more share taps are ignored.
                    holder.setImage(R.id.share_iv, R.drawable.aistory_shared_icon);
                }
            }
        });
        mCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // If the account check fails the page closes; otherwise a loading dialog is posted
                // and the check link is sent with hasDuModule 1 when a Du module exists, else 2.
                if (!DuDuAccountUtils.checkDuduAndJumpWithDuModule("ai_story")) {
                    finish();
                    return;
                }
                postEvent(new CommonEvent.DialogEvent("加载中…", true));
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        String.format("dueros://YOUR_BOT_ID/characterStory/check/v2?hasDuModule=%d",
                                (DuDuAccountUtils.hasDuModule() ? 1 : 2)),
                        null, null);
                StatisticUtils.report(AIStoryUtils.sIsVip ? StatisticUtils.EVENT_MINE_CLICK_DRAW_VIP : StatisticUtils.EVENT_MINE_CLICK_DRAW_NOVIP);
            }
        });

        mMineRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The create button hides while the list is dragged or settling and comes back
                // when it is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mCreateView.setVisibility(View.GONE);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mCreateView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Loads the first page unless a Du module exists without a Dudu account; in that case only
        // the empty view is shown.
        if (!DuDuAccountUtils.hasDuModule() || DuDuAccountUtils.hasDudu()) {
            startLoading();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mMineRv.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void startLoading() {
        // One request at a time, and none after the last page has arrived.
        if (mIsLoading || mLoadEnd) {
            return;
        }
        mIsLoading = true;
        // For example, the third request asks for page 3 with size 10 in the MINE scene.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                String.format("dueros://YOUR_BOT_ID/characterStory/list?scene=%s&page=%d&size=%d",
                        "MINE", mOffset, PAGE_SIZE),
                null, null);
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only story-list directives in the child_watch namespace are handled; all other
        // directives pass by.
        if (directive.header != null &&
                "RenderCharacterStoryList".equals(directive.getName()) &&
                "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The whole directive is turned into JSON, and only its payload string is mapped
                // by Gson; a parse error is only logged.
                JSONObject jsonObject = new JSONObject(directive.toString());
                StoryListPayload bean =
                        new Gson().fromJson(jsonObject.optString("payload"),
                                StoryListPayload.class);
                // Other scenes use the same directive, so any reply that is not MINE is ignored
                // here.
                if (!"MINE".equals(bean.scene)) {
                    return;
                }

                // An empty first page shows the empty view; an empty later page keeps the list
                // visible and only ends paging.
                if (mOffset == 1 && ArrayUtils.isEmpty(bean.list)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mMineRv.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mMineRv.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);

                dealWithLoadData(bean.list);
            } catch (Exception ex) {
                Console.log.e(TAG, "render stories, parse json err.." + ex.getMessage());
            }
        }
    }

    private void dealWithLoadData(List<StoryBean> data) {
        mIsLoading = false;

        // For example, with PAGE_SIZE 10, a reply of 10 stories moves mOffset from 1 to 2, while a
        // reply of 4 marks the end and stops further loads.
        int size = ArrayUtils.getSize(data);
        // New stories are handed to the adapter with setLoadMoreData, after the rows it already
        // holds.
        mMineAdapter.setLoadMoreData(data);

        if (size < PAGE_SIZE) {
            mMineAdapter.loadEnd();
            mLoadEnd = true;
        } else {
            mOffset++;
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so a single request to refresh leads to one
        // reload.
        if (AIStoryUtils.sNeedFreshMine) {
            AIStoryUtils.sNeedFreshMine = false;
            refresh();
        }
    }

    private void refresh() {
        // A refresh during a pending request is dropped, not queued.
        if (mIsLoading) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadEnd = false;
        mIsLoading = false;
        // Starts again from page 1 and resets the adapter with reLoad before the new request.
        mOffset = 1;
        mMineAdapter.reLoad();
        startLoading();
    }

    /**
     * Delivered on the main thread because refresh changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMineEvent(AIStoryEvent.RefreshMineEvent event) {
        refresh();
    }
}
