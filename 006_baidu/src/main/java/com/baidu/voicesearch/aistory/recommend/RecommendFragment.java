/*
 * Shows the paged "SQUARE" story feed. Pages are requested by sending a DuerOS link event and
 * arrive asynchronously as RenderCharacterStoryList directives, which onDirective parses and hands
 * to dealWithLoadData. mOffset, mIsLoading and mLoadEnd are shared by startLoading,
 * dealWithLoadData and refresh to allow one request at a time and to stop at the last page. Like
 * and dislike changes arrive over the event bus and are applied to the adapter's items in place.
 * The feed also has a create button that runs an account check first, and tapping a row opens
 * either a story detail page or the banner image.
 */
package com.baidu.voicesearch.aistory.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.aistory.AIStoryConfig;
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
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecommendFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "RecommendFragment";

    private RecyclerView mFeedRv;
    private RecommendAdapter mFeedAdapter;
    private View mCreateView;
    private View mEmptyView;
    private View mLoadingView;

    /**
     * Page number of the next request, counted from 1; it is advanced only after a full page
     * arrives.
     */
    private int mOffset = 1;
    /**
     * True while a page request is outstanding; it is cleared only in dealWithLoadData, when a
     * matching directive is handled.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a page comes back with fewer than 10 items; after that, startLoading sends nothing
     * until refresh clears it.
     */
    private boolean mLoadEnd = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DuerSdkManager.getDuerSdk().stopTts();
        // Event-bus and directive registration here are undone in onDestroy, so the fragment stops
        // getting callbacks after it is destroyed.
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        StatisticUtils.report(StatisticUtils.EVENT_ENTER_MAIN_PAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpEvent(AIStoryEvent.OpEvent event) {
        if (event == null) {
            return;
        }

        // Looks up the story by id and updates its counters in place, so the like state also shows
        // on this list. Only the first match is changed.
        if (ArrayUtils.isEmpty(mFeedAdapter.getStories())) {
            return;
        }

        for (StoryBean story : mFeedAdapter.getStories()) {
            if (story != null && story.id == event.id) {
                if (event.isLike) {
                    story.manualHasLiked = true;
                    story.thumbUpCount++;
                } else {
                    story.manualHasDisliked = true;
                    story.thumbDownCount++;
                }
                // The whole list is redrawn because the position of the changed item is not
                // tracked.
                mFeedAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The SDK delivers every directive here, so anything that is not a story list for the
     * child_watch namespace is dropped.
     */
    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }

        if (directive.header == null) {
            return;
        }
        if (!"RenderCharacterStoryList".equals(directive.getName())) {
            return;
        }
        if (!"ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            return;
        }

        try {
            // The payload is read back out of the directive's string form as JSON and then mapped
            // onto StoryListPayload with Gson.
            JSONObject responseObj = new JSONObject(directive.toString());
            String payloadJson = responseObj.optString("payload");
            StoryListPayload payload = (new Gson()).fromJson(payloadJson, StoryListPayload.class);

            // 只处理广场数据
            if (!"SQUARE".equals(payload.scene)) {
                return;
            }

            mLoadingView.setVisibility(View.GONE);
            // The empty view is shown only when the first page is empty; an empty later page keeps
            // the list visible and just ends paging.
            if (mOffset == 1 && ArrayUtils.isEmpty(payload.list)) {
                mEmptyView.setVisibility(View.VISIBLE);
                mFeedRv.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mFeedRv.setVisibility(View.VISIBLE);
            }

            // A failed parse or a non-SQUARE scene returns before this call, so mIsLoading stays
            // set.
            dealWithLoadData(payload.list);

        } catch (Exception e) {
            Console.log.e(TAG, "render stories, parse json err.." + e.getMessage());
        }
    }

    @Override
    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.ll_loading_root);

        mCreateView = view.findViewById(R.id.create_iv);
        mEmptyView = view.findViewById(R.id.empty_view);

        mFeedRv = (RecyclerView) view.findViewById(R.id.feed_rv);
        mFeedRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFeedAdapter = new RecommendAdapter(getActivity());
        // The page size of 10 here must match the size in the request URL and the short-page check
        // in dealWithLoadData.
        mFeedAdapter.setPageSize(10);
        mFeedAdapter.setOpenLoadMore(true);
        mFeedAdapter.openAutoLoadMore();
        mFeedAdapter.setLoadFailedView(R.layout.aistory_load_failed_layout);
        mFeedAdapter.setLoadingView(R.layout.aistory_loading_more);
        mFeedAdapter.setLoadEndView(R.layout.aistory_load_end);
        // Auto load-more calls back into startLoading, whose guard drops calls made while a page
        // is pending or after the end.
        mFeedAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean b) {
                startLoading();
            }
        });
        mFeedRv.setAdapter(mFeedAdapter);
        mFeedAdapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<StoryBean>() {
            @Override
            public void onItemClick(ViewHolder vh, StoryBean data, int position, int type) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // Type 0 is an ordinary story row, which opens DetailFragment with the story bean;
                // any other type is the banner.
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromFeed", true);
                    bundle.putSerializable("story", data);
                    StatisticUtils.report(StatisticUtils.EVENT_MAIN_CLICK_DETAIL);
                    AIStoryStart.startWithFragment(getActivity(), DetailFragment.class.getName(), bundle);
                } else {
                    // If no banner destination URL is configured, a tap on the banner does
                    // nothing.
                    String picDestUrl = AIStoryConfig.getBannerDestUrl();
                    if (!TextUtils.isEmpty(picDestUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", picDestUrl);
                        AIStoryStart.startWithFragment(getActivity(), PicFragment.class.getName(), bundle);
                    }
                }
            }
        });

        mFeedAdapter.setOnItemChildClickListener(R.id.like_view, new OnItemChildClickListener<StoryBean>() {
            @Override
            public void onItemChildClick(ViewHolder vh, StoryBean data, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                if (data == null || vh == null) {
                    return;
                }

                // A story can be liked only once from this list, which keeps the count from going
                // up twice.
                if (data.manualHasLiked) {
                    return;
                }

                StatisticUtils.report(StatisticUtils.EVENT_MAIN_CLICK_LIKE);
                // The like is sent to the server through the story's thumbUpLinkUrl, and the local
                // flag and count change right away without waiting for a reply.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(data.thumbUpLinkUrl, null, null);
                data.manualHasLiked = true;
                data.thumbUpCount++;
                // Only this row's views are updated directly, instead of redrawing the whole
                // adapter.
                vh.setImage(R.id.like_iv, R.drawable.aistory_liked_icon);
                vh.setText(R.id.like_num_tv, String.valueOf(data.thumbUpCount));

            }
        });

        mCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // If the account check fails, the fragment closes instead of starting creation.
                if (!DuDuAccountUtils.checkDuduAndJumpWithDuModule("ai_story")) {
                    finish();
                    return;
                }

                postEvent(new CommonEvent.DialogEvent("加载中…", true));
                // Shows a loading dialog and then sends the check request; hasDuModule is sent as
                // 1 when the module is present and 2 otherwise.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://YOUR_BOT_ID/characterStory/check/v2?hasDuModule=%d", DuDuAccountUtils.hasDuModule() ? 1 : 2), null, null);
                StatisticUtils.report(AIStoryUtils.sIsVip ? StatisticUtils.EVENT_MAIN_CLICK_DRAW_VIP : StatisticUtils.EVENT_MAIN_CLICK_DRAW_NOVIP);
            }
        });

        // The create button is hidden while the list is being dragged or settling, and shown again
        // once scrolling stops.
        mFeedRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mCreateView.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mCreateView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Requests the first page as soon as the views exist; the result comes back later in
        // onDirective.
        startLoading();
    }

    /**
     * Sends a request for page mOffset of the SQUARE scene with size 10, unless a request is
     * already pending or the last page was reached.
     */
    private void startLoading() {
        if (mIsLoading || mLoadEnd) {
            return;
        }

        mIsLoading = true;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://YOUR_BOT_ID/characterStory/list?scene=%s&page=%d&size=%d", "SQUARE", mOffset, 10), null, null);
    }

    /**
     * Appends one page to the adapter and decides if paging continues.
     */
    private void dealWithLoadData(List<StoryBean> list) {
        mIsLoading = false;
        // size is counted before the banner is inserted, so the banner never counts toward the
        // page-size test. For example, a first page of 10 stories plus the banner adds 11 rows,
        // but size is still 10, so page 2 is requested next.
        int size = ArrayUtils.getSize(list);

        // The banner row goes at the top of the first page, but only when that page has stories
        // and a banner image URL is configured.
        if (mOffset == 1 && size > 0 && !TextUtils.isEmpty(AIStoryConfig.getBannerImgUrl())) {
            StoryBean storyBean = new StoryBean();
            storyBean.manualType = 1;
            list.add(0, storyBean);
        }
        mFeedAdapter.setLoadMoreData(list);

        // A short page marks the end. For example, pages of 10 and then 4 items leave mOffset at 2
        // and set mLoadEnd after the second page.
        if (size < 10) {
            mFeedAdapter.loadEnd();
            mLoadEnd = true;
        } else {
            mOffset++;
        }
    }

    /**
     * Restarts from page 1: it clears the end flag, resets the adapter and shows the loading view.
     * It is skipped while a request is pending.
     */
    private void refresh() {
        if (mIsLoading) {
            return;
        }

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadEnd = false;
        mIsLoading = false;
        mOffset = 1;
        mFeedAdapter.reLoad();
        startLoading();
    }

    /**
     * Runs a full refresh when another screen posts RefreshFeedEvent on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFeedEvent(AIStoryEvent.RefreshFeedEvent refreshFeedEvent) {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_feed_fragment;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
