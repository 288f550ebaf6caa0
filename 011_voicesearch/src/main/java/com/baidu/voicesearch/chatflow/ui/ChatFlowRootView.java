/*
 * Shows a recommendation feed in a two-column grid backed by the voice SDK. Each page is requested
 * by sending a link-click event tagged with a fresh dialog request id, and the reply arrives as a
 * RenderResourceList or AppendResourceList directive that is accepted only when its dialog id
 * matches the latest request. Accepted payloads are filtered, flattened into item beans and given
 * to the adapter, while a main-thread timer shows a failure state if no reply arrives in time.
 * After scrolling stops, visible items are collected into a shared list and reported as one batch
 * after a short delay. Clicks open links, news, recommend or video pages, control music playback,
 * or rotate the items of a section.
 */
package com.baidu.voicesearch.chatflow.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.ChatFlowMtj;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.adapters.VoiceSearchResourceDetailAdapter;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.chatflow.bean.VoiceSearchResourcePayload;
import com.baidu.voicesearch.chatflow.bean.VoiceSearchResourceResult;
import com.baidu.voicesearch.chatflow.ui.fragment.VoiceSearchResourceDetailFragment;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatFlowRootView extends PluginBaseView implements View.OnClickListener, OnLoadMoreListener {

    public static final String TAG = "ChatFlowRootView";
    /**
     * First-page link; sendLinkClickEvent appends the cuid and version query parameters before
     * sending it.
     */
    private static final String LINK_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/favorite_v2";
    /**
     * Activity links for video and recommend items; the item click listener appends "?info=" plus
     * the URL-encoded JSON of a DisplayBean.
     */
    private static final String LINK_NATIVE_AD_VIDEO =
            "native://activity/com.baidu.voicesearch.feed.ui.activity.ShortVideoMainActivity";
    private static final String LINK_NATIVE_RECOMMEND =
            "native://activity/com.baidu.voicesearch.feed.ui.activity.BaijiaRecommendDetailActivity";

    /**
     * Both directive names go through the same handler. Whether the items replace or extend the
     * adapter data depends on mDataList being empty, not on which name arrived.
     */
    public static final String RENDER_RESOURCE_LIST = "RenderResourceList";
    public static final String APPEND_RESOURCE_LIST = "AppendResourceList";

    /**
     * Milliseconds allowed after each page request before mFailRunnable runs; a matching directive
     * cancels it.
     */
    private final int REQUEST_TIME = 8000;

    /**
     * Bound to the main looper, so the timeout, the stats send and the delayed first collection
     * all run on the UI thread and may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Next-page link taken from the latest payload. When it is empty, onLoadMore sends nothing and
     * the adapter footer is put in its end state.
     */
    private String nextPageUrl = "";

    /**
     * Flat copy of every item handed to the adapter, in order. When it is empty, the next payload
     * is treated as the first page. The section change listener also overwrites entries in it in
     * place.
     */
    private List<VoiceSearchResourceBean.ResourceItemBean> mDataList = new ArrayList<>();

    /**
     * Stays true until the first payload is handled. It decides whether failure and empty states
     * use the full-screen layouts or the adapter's footer.
     */
    private boolean mIsFirstLoadData = true;

    /**
     * Dialog id of the most recent request. Creating a new one makes replies to older requests
     * ignored by the directive listener.
     */
    private String mDcsDialogId = "";
    private int mLastMarginTop = 0;
    /**
     * Stays true until the first drag. The first drag therefore keeps the items collected for the
     * first page, so they are sent at the next idle state instead of being dropped.
     */
    private boolean mIsFirstResourceShow = true;
    /**
     * Delay in milliseconds between the list coming to rest and the batch of shown items being
     * sent; a drag within this time cancels the send.
     */
    private final int MTJ_DELAY_TIME = 800;
    /**
     * Delay in milliseconds after the first child attaches before the first page's visible items
     * are collected.
     */
    private final int ADD_FIRST_PAGER_RESOURCE_TIME = 500;
    /**
     * Shown items waiting to be reported. addResourceBean keeps one entry per name and url pair,
     * and the list is cleared after each send, on drags after the first, and when the view is
     * hidden after the first drag.
     */
    private final CopyOnWriteArrayList<ChatFlowMtj.Resource> mResources = new CopyOnWriteArrayList<>();

    /**
     * First item of the "resource_player" section. loadMusicBar overwrites its name, image,
     * subtitle and tag from the player info, and the play button plays the url held in its tag.
     */
    private VoiceSearchResourceBean.ResourceItemBean mMusicBean;
    /**
     * Player info last copied into mMusicBean; it is put back into AudioManager before that track
     * is replayed.
     */
    private RenderPlayerInfoPayload mLastMusicInfo;
    /**
     * Held so onPluginViewDestory removes the same instance that initMusicPlayerListener added.
     */
    private IMediaPlayer.IMediaPlayerListener mMediaPlayerListener;

    private View mLoadingLayout;
    private RelativeLayout mLoadingFailedRl;
    private RelativeLayout mEmptyRl;
    private RecyclerView mResourceDetailRcv;
    private VoiceSearchResourceDetailAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Full item list of each "resource_title" or "resource_1_2" section, keyed by section title;
     * the change button cycles through it. Sections with the same title overwrite each other's
     * entry.
     */
    private HashMap<String, List<VoiceSearchResourceBean.ResourceItemBean>> mDataHashMap = new HashMap<>();

    public ChatFlowRootView(Context context) {
        super(context);
    }

    public ChatFlowRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFlowRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Inflates the layout with this view as the root, so the lookups below find children of
        // this view.
        View view = View.inflate(context, R.layout.chatflow_fragment_guess_u_like, this);
        mLoadingFailedRl = view.findViewById(R.id.rl_loading_fail);
        mLoadingLayout = view.findViewById(R.id.ll_loading_root);
        mEmptyRl = view.findViewById(R.id.rl_loading_empty);
        mResourceDetailRcv = view.findViewById(R.id.rcv_voicesearch_resource_detail);

        // Only the failure layout gets a click listener; onClick uses it to retry the first-page
        // request.
        mLoadingFailedRl.setOnClickListener(this);

        // Two spans per row; the span lookup below lets wide item types take the whole row.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mResourceDetailRcv.setLayoutManager(mGridLayoutManager);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) mResourceDetailRcv.getItemAnimator();
        if (simpleItemAnimator != null) {
            // Turning off change animations makes the notifyItemChanged calls from the music bar
            // and follow updates redraw items without a cross-fade.
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        // The adapter starts with no data. The footer views set next are shown while loading,
        // after a failure and at the end; the end view is a plain empty View.
        mAdapter = new VoiceSearchResourceDetailAdapter(getContext(), null, true);
        mAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
        mAdapter.setLoadingView(R.layout.chatflow_load_loading_layout);
        mAdapter.setLoadFailedView(R.layout.chatflow_load_failed_layout);
        mAdapter.setLoadEndView(new View(getContext()));
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setPageSize(2);
        mResourceDetailRcv.setAdapter(mAdapter);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Titles, banners, players, news, recommend items, and the header and footer each
                // take both spans. Any other type, such as the RESOURCE_FLAG link cells, takes one
                // span, so two fit in a row.
                if (mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.TITLE_FLAG ||
                        mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.RESOURCE_TITLE ||
                        mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.RESOURCE_BANNER ||
                        mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.RESOURCE_PLAYER ||
                        mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.RESOURCE_NEWS ||
                        mAdapter.getItemViewType(i) == VoiceSearchResourceDetailAdapter.RESOURCE_RECOMMEND ||
                        mAdapter.getItemViewType(i) == CommonBaseAdapter.TYPE_HEADER_VIEW ||
                        mAdapter.getItemViewType(i) == CommonBaseAdapter.TYPE_FOOTER_VIEW) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mResourceDetailRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle state collects what is visible and schedules the report. A drag cancels
                // a pending report and drops collected items, except on the very first drag.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        addMtjResource();
                        mHandler.postDelayed(mtjRunnable, MTJ_DELAY_TIME);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsFirstResourceShow) {
                            mHandler.removeCallbacks(mtjRunnable);
                            mResources.clear();
                        }
                        mIsFirstResourceShow = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

        });

        // Stats event sent each time the view is built.
        MtjSdk.sendEvent(getContext(), "71528");
        // Adds the player listener here; onPluginViewDestory removes it.
        initMusicPlayerListener();
    }

    @Override
    public void onPluginViewCreate(Context context) {
        // The listener is added before the request is sent, so the reply directive can be
        // received.
        addDirectiveReceivedListener();
        initRequest();
        // Item click listeners are attached here rather than in initView; the banner listener was
        // attached there.
        mAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);
        mAdapter.setOnItemChildClickListener(R.id.tv_detail_change, mOnItemChildChangeClickListener);
        mAdapter.setOnItemChildClickListener(R.id.music_play_iv, mMusicPlayClickListener);
    }

    @Override
    public void onPluginViewDestory(Context context) {
        // Undoes the registrations from onPluginViewCreate and initMusicPlayerListener.
        removeDirectiveReceivedListener();
        DcsMediaPlayer.getInstance().removeMediaPlayerListener(mMediaPlayerListener);
    }

    /**
     * Adds an entry to mResources for each item in the visible range, deriving a name and a link
     * from the type the adapter reports. Link cells use their own name and url. News items build a
     * detail-activity url from the news id. Banners and players add every child, with player names
     * prefixed "music_player_". Recommend items use the content id, and video items use the
     * content id and url.
     */
    private void addMtjResource() {
        int position = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
        Console.log.d(TAG, "onScrollStateChanged:" + "position = " + position
                + ",LastVisibleItemPosition:" + lastVisibleItemPosition);

        int dataCount = mAdapter.getDataCount();
        // The range starts at the first visible position and stops before the last visible one;
        // indices at or past the adapter's data count are skipped.
        for (int i = position; i < lastVisibleItemPosition; i++) {
            if (i >= dataCount) {
                continue;
            }
            VoiceSearchResourceBean.ResourceItemBean resourceItemBean = mAdapter.getItem(i);
            int viewType = mAdapter.getViewType(position, resourceItemBean);
            if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_FLAG) {
                addResourceBean(resourceItemBean.getName(), resourceItemBean.getLinkUrl());
            } else if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_NEWS) {
                VoiceSearchResourceBean.NewsContent newsContent = resourceItemBean.newsContent;
                String linkUrl = "native://activity/com.baidu.voicesearch.feed.ui.activity.FeedNewsDetailActivity?newsId=" +
                        newsContent.getNewsId();
                addResourceBean(newsContent.getNewsId(), linkUrl);
            } else if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_BANNER) {
                List<VoiceSearchResourceBean.ResourceItemBean> itemBeans = resourceItemBean.getList();
                for (int j = 0; j < itemBeans.size(); j++) {
                    VoiceSearchResourceBean.ResourceItemBean itemBean = itemBeans.get(j);
                    addResourceBean(itemBean.getName(), itemBean.getLinkUrl());
                }
            } else if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_PLAYER) {
                List<VoiceSearchResourceBean.ResourceItemBean> itemBeans = resourceItemBean.getList();
                for (int j = 0; j < itemBeans.size(); j++) {
                    VoiceSearchResourceBean.ResourceItemBean itemBean = itemBeans.get(j);
                    addResourceBean("music_player_" + itemBean.getName(), itemBean.getLinkUrl());
                }
            } else if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_RECOMMEND) {
                VoiceSearchResourceBean.RecommendContent recommendContent = resourceItemBean.recommendContent;
                // Recommend and video items that have no content object add nothing.
                if (recommendContent != null) {
                    addResourceBean(recommendContent.id, resourceItemBean.getLinkUrl());
                }
            } else if (viewType == VoiceSearchResourceDetailAdapter.RESOURCE_AD_VIDEO) {
                VoiceSearchResourceBean.VideoContent videoContent = resourceItemBean.videoContent;
                if (videoContent != null) {
                    addResourceBean(videoContent.id, videoContent.url);
                }
            }
        }
    }

    /**
     * Linear scan before adding: an entry is skipped only when both the url and the name match an
     * existing one. For example, the same url under a different name adds a second entry.
     */
    private void addResourceBean(String name, String url) {
        for (int i = 0; i < mResources.size(); i++) {
            if (TextUtils.equals(mResources.get(i).getLinkUrl(), url)
                    && TextUtils.equals(mResources.get(i).getName(), name)) {
                return;
            }
        }
        mResources.add(new ChatFlowMtj.Resource(name, url));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The RecyclerView is null until initView has run. The listener removes itself on the
        // first child attach, so it acts once per attach to the window.
        if (mResourceDetailRcv != null) {
            mResourceDetailRcv.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mResourceDetailRcv != null) {
            mResourceDetailRcv.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        Console.log.i(TAG, "visibility = " + visibility);
        if (visibility == View.VISIBLE) {
            setViewVisible();
            super.setVisibility(visibility);
        } else {
            mHandler.removeCallbacks(mtjRunnable);
            if (!mIsFirstResourceShow) {
                mResources.clear();
            }
        }
    }

    protected void setViewVisible() {
        // Writes the global HttpConfig.PRODUCT_VERSION, which is shared by everything else that
        // reads it.
        HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();
        loadMusicBar();
    }


    /**
     * Runs only when the SDK is initialized; otherwise the collected items stay for a later run.
     * After an initialized run the list is cleared even when nothing was sent. Parameters are
     * built by ChatFlowMtj with the "recommendFeed" source.
     */
    private final Runnable mtjRunnable = new Runnable() {
        @Override
        public void run() {
            if (DuerSdkManager.isInited()) {
                if (mResources.size() > 0) {
                    Console.log.d(TAG, "send mtj mResources size = " + mResources.size());
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                            "/watchEventStatistics?source=resource_show", null, ChatFlowMtj.getShowResourceParams("recommendFeed", mResources), null);
                }
                mResources.clear();
            }
        }
    };

    /**
     * Request timeout. Before the first payload it hides loading and empty and shows the
     * full-screen failure layout, which can be tapped to retry. After that, it puts the adapter
     * footer into its failed state.
     */
    private final Runnable mFailRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsFirstLoadData) {
                mLoadingLayout.setVisibility(GONE);
                mEmptyRl.setVisibility(GONE);
                mLoadingFailedRl.setVisibility(VISIBLE);
            } else {
                mAdapter.loadFailed();
            }
        }
    };

    IDirectiveReceivedListener mDirectiveReceivedListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(Directive directive) {
            // Logs and matches the directive against the pending feed request, then handles follow
            // and unfollow directives.
            String name = directive.getName();
            Console.log.d(TAG, "name = " + name + "\ndirective = " + directive.toString());
            String dialogId = "";
            // Only a DialogRequestIdHeader carries a dialog id; for other headers the id stays
            // empty.
            if (directive.header instanceof DialogRequestIdHeader) {
                dialogId = ((DialogRequestIdHeader) directive.header).getDialogRequestId();
            }

            Console.log.d(TAG, "directive1 = " + directive.rawPayload);
            if ((TextUtils.equals(RENDER_RESOURCE_LIST, name)
                    || TextUtils.equals(APPEND_RESOURCE_LIST, name))
                    && TextUtils.equals(mDcsDialogId, dialogId)) {
                try {
                    // The whole directive's string form is parsed as JSON. If parsing or handling
                    // throws, the exception is only logged, and if it happens before
                    // removeCallbacks the timeout still fires and shows the failure state.
                    VoiceSearchResourceResult resourceResult = JSON.parseObject(directive.toString(), VoiceSearchResourceResult.class);
                    VoiceSearchResourcePayload payload = resourceResult.payload;
                    mHandler.removeCallbacks(mFailRunnable);
                    handleFeedResourcePayload(payload);
                } catch (Exception e) {
                    Console.log.e(TAG, e.toString());
                }
            }
            // Follow and unfollow are handled whatever the dialog id is. authorID is read from the
            // raw payload, and a DialogEvent is posted before the items are updated. If authorID
            // is missing, the JSONException is caught and nothing changes.
            if ("FollowAuthor".equals(name)) {
                try {
                    JSONObject object = new JSONObject(directive.rawPayload);
                    long authorID = object.getLong("authorID");
                    postEvent(new CommonEvent.DialogEvent("", false));
                    updateFollowData(true, authorID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("UnFollowAuthor".equals(name)) {
                try {
                    JSONObject object = new JSONObject(directive.rawPayload);
                    long authorID = object.getLong("authorID");
                    postEvent(new CommonEvent.DialogEvent("", false));
                    updateFollowData(false, authorID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * One-shot listener. On the first child attach it removes itself, and after
     * ADD_FIRST_PAGER_RESOURCE_TIME it collects the visible items if the view is still attached.
     * No report is scheduled here, so these items wait for the next idle state.
     */
    RecyclerView.OnChildAttachStateChangeListener mOnChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            Console.log.i(TAG, "onChildViewAttachedToWindow");
            mResourceDetailRcv.removeOnChildAttachStateChangeListener(this);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null && isAttachedToWindow()) {
                        addMtjResource();
                    }
                }
            }, ADD_FIRST_PAGER_RESOURCE_TIME);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private void initMusicPlayerListener() {
        // Only onPlaying and onPaused act; both rerun loadMusicBar so the player card shows the
        // current track and state.
        mMediaPlayerListener = new IMediaPlayer.IMediaPlayerListener() {
            @Override
            public void onInit() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onDuration(long l) {

            }

            @Override
            public void onUpdateProgress(int i) {

            }

            @Override
            public void onPlaying() {
                loadMusicBar();
            }

            @Override
            public void onPaused() {
                loadMusicBar();
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onError(String s, IMediaPlayer.ErrorType errorType) {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onBufferingEnd() {

            }
        };
        DcsMediaPlayer.getInstance().addMediaPlayerListener(mMediaPlayerListener);
    }

    /**
     * Does nothing until a player section has set mMusicBean and AudioManager holds player info.
     * Only MUSIC or MUSIC_VIDEO info is copied into the bean. The subtitle falls back from
     * subtext1 to subtext2 when the first is empty, and the tag holds the play url. After that,
     * adapter position i + 1 is refreshed for the first data item whose type is 7.
     */
    private void loadMusicBar() {
        RenderPlayerInfoPayload playerInfoPayload = AudioManager.getInstance().getLastPlayerInfo();
        if (mMusicBean != null && playerInfoPayload != null) {
            if (playerInfoPayload.getContent() != null) {
                String itemType = playerInfoPayload.getContent().getAudioItemType();
                if ("MUSIC_VIDEO".equals(itemType)
                        || "MUSIC".equals(itemType)) {
                    mMusicBean.setName(playerInfoPayload.getContent().getTitle());
                    if (playerInfoPayload.getContent().getArt() != null) {
                        mMusicBean.setImageUrl(playerInfoPayload.getContent().getArt().getSrc());
                    }
                    // If subtext1 is empty, subtext2 is used even when it is empty as well.
                    mMusicBean.setSubTitle(TextUtils.isEmpty(playerInfoPayload.getContent().getTitleSubtext1())
                            ? playerInfoPayload.getContent().getTitleSubtext2()
                            : playerInfoPayload.getContent().getTitleSubtext1());
                    mMusicBean.setTag(playerInfoPayload.getUrl());
                    // Saved so a later tap can restore this info before replaying mMusicBean's
                    // tag.
                    mLastMusicInfo = playerInfoPayload;

                }
            }
            if (mAdapter == null || ArrayUtils.isEmpty(mAdapter.getAllData())) {
                return;
            }
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                VoiceSearchResourceBean.ResourceItemBean resourceBean = mAdapter.getAllData().get(i);
                if (resourceBean != null && 7 == resourceBean.getType()) {
                    mAdapter.notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }

    private void initRequest() {
        Console.log.i(TAG, "initRequest");
        // Only sends the first-page request; the reply arrives later through
        // mDirectiveReceivedListener.
        sendLinkClickEvent();
    }

    /**
     * Builds the first-page url and creates a new dialog id, which makes replies to older requests
     * ignored. It then sends the event and restarts the timeout. Removing the callback before
     * posting it keeps at most one timeout pending.
     */
    private void sendLinkClickEvent() {
        String url = LINK_URL + "?cuid=" + DeviceIdUtils.getStandbyDeviceId() + "&version="
                + DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
        mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(url, null, null, mDcsDialogId);
        mHandler.removeCallbacks(mFailRunnable);
        mHandler.postDelayed(mFailRunnable, REQUEST_TIME);
    }

    /**
     * Shows the follow or unfollow toast, sets isFollowed on every item whose author info id
     * matches, and redraws the whole list. Items without author or author info are left as they
     * are.
     */
    private void updateFollowData(boolean isFollowed, long authorId) {
        Console.log.d(TAG, "updateFollowData");
        if (isFollowed) {
            SystemUtils.showToast(getContext(), "关注成功");
        } else {
            SystemUtils.showToast(getContext(), "取消关注成功");
        }
        List<VoiceSearchResourceBean.ResourceItemBean> allData = mAdapter.getAllData();
        for (VoiceSearchResourceBean.ResourceItemBean bean : allData) {
            if (bean.author != null && bean.author.authorInfo != null && bean.author.authorInfo.id == authorId) {
                bean.isFollowed = isFollowed;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void handleFeedResourcePayload(VoiceSearchResourcePayload resourcePayload) {
        Console.log.i(TAG, "handleFeedResourcePayload...");
        // Overwritten by every payload; an empty value puts the footer into its end state right
        // away.
        nextPageUrl = resourcePayload.nextPageUrl;

        mLoadingLayout.setVisibility(GONE);
        mLoadingFailedRl.setVisibility(GONE);

        if (TextUtils.isEmpty(nextPageUrl)) {
            mAdapter.loadEnd();
        }

        // A payload with no sections shows the empty layout on the first load, or the footer end
        // state afterwards.
        if (resourcePayload.list == null || resourcePayload.list.size() <= 0) {
            setLoadedEnd();
            mIsFirstLoadData = false;
            return;
        }
        List<VoiceSearchResourceBean> voiceSearchResourceBeans = resourcePayload.list;
        List<VoiceSearchResourceBean.ResourceItemBean> voiceSearchResourceBeanList = new ArrayList<>();
        for (int i = 0; i < voiceSearchResourceBeans.size(); i++) {
            VoiceSearchResourceBean resourceBean = voiceSearchResourceBeans.get(i);

            // A non-empty comma-separated client id list must contain this build's client id, or
            // the section is skipped.
            if (!TextUtils.isEmpty(resourceBean.getSupportClientIds())) {
                String[] supports = resourceBean.getSupportClientIds().split(",");
                boolean isSupport = false;
                for (String support : supports) {
                    if (BuildConfigUtils.getClientId().equals(support)) {
                        isSupport = true;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }
            }
            // The same check for devices: a non-empty device list must contain this build's
            // device.
            if (!TextUtils.isEmpty(resourceBean.getSupportDevices())) {
                String[] devices = resourceBean.getSupportDevices().split(",");
                boolean isSupport = false;
                for (String device : devices) {
                    if (TextUtils.equals(device, BuildConfigUtils.getDevice())) {
                        isSupport = true;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }
            }
            // When a show time is set, the current time must lie between the start and end
            // inclusive. Unparseable times become 0, so an unparseable end time hides the section
            // and an unparseable start time puts no lower bound on it.
            if (!TextUtils.isEmpty(resourceBean.getShowTime())) {
                long startTimeStamp = date2TimeStamp(resourceBean.getShowTime(), "yyyy-MM-dd HH:mm:ss");
                long endTimeStamp = date2TimeStamp(resourceBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                long currentTimeStamp = System.currentTimeMillis();
                if (!(currentTimeStamp >= startTimeStamp && currentTimeStamp <= endTimeStamp)) {
                    continue;
                }
            }
            List<VoiceSearchResourceBean.ResourceItemBean> list = resourceBean.getList();

            // Header bean carrying the section's own fields. It is added for title sections, and
            // it carries the child list for banner and player sections.
            VoiceSearchResourceBean.ResourceItemBean parentBean = new VoiceSearchResourceBean.ResourceItemBean();
            parentBean.setTitle(resourceBean.getTitle());
            parentBean.setSubTitle(resourceBean.getSubTitle());
            parentBean.setImageUrl(resourceBean.getImageUrl());
            parentBean.setTemplateStyle(resourceBean.getTemplateStyle());
            parentBean.setToggleTitle(resourceBean.getToggleTitle());
            parentBean.setDisplayItemCount(resourceBean.getDisplayItemCount());

            // Title sections become type 2 without an image and type 1 with one. The start count
            // is set to the display count, so the first change continues after the items already
            // shown. The header is added only when the title is non-empty.
            if (TextUtils.equals("resource_title", resourceBean.getTemplateType())) {
                parentBean.setType(TextUtils.isEmpty(resourceBean.getImageUrl()) ? 2 : 1);
                parentBean.setStartCount(resourceBean.getDisplayItemCount());
                if (!TextUtils.isEmpty(resourceBean.getTitle())) {
                    voiceSearchResourceBeanList.add(parentBean);
                }
            }

            // Sections with no items contribute at most their title header.
            if (list != null && list.size() > 0) {
                if (TextUtils.equals("resource_title", resourceBean.getTemplateType()) ||
                        TextUtils.equals("resource_1_2", resourceBean.getTemplateType())) {
                    // Keeps the whole list so the change button can rotate through items beyond
                    // those shown.
                    mDataHashMap.put(resourceBean.getTitle(), resourceBean.getList());
                    int linkNumber = resourceBean.getDisplayItemCount();
                    // A display count of zero or less adds every item. Otherwise only the first
                    // displayItemCount items are added as single-span link cells; for example, 10
                    // items with a count of 4 add items 0 to 3.
                    if (linkNumber <= 0) {
                        for (int j = 0; j < list.size(); j++) {
                            VoiceSearchResourceBean.ResourceItemBean bean = list.get(j);
                            bean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_FLAG);
                            bean.setTemplateStyle(resourceBean.getTemplateStyle());
                            voiceSearchResourceBeanList.add(bean);
                        }
                    } else {
                        for (int j = 0; j < list.size(); j++) {
                            if (j < linkNumber) {
                                VoiceSearchResourceBean.ResourceItemBean bean = list.get(j);
                                bean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_FLAG);
                                bean.setTemplateStyle(resourceBean.getTemplateStyle());
                                voiceSearchResourceBeanList.add(bean);
                            }
                        }
                    }
                } else if (TextUtils.equals("resource_banner", resourceBean.getTemplateType())) {
                    // Banner and player sections become a single full-width item that holds the
                    // whole child list.
                    parentBean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_BANNER);
                    parentBean.setList(list);
                    voiceSearchResourceBeanList.add(parentBean);

                } else if (TextUtils.equals("resource_player", resourceBean.getTemplateType())) {
                    parentBean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_PLAYER);
                    parentBean.setList(list);
                    voiceSearchResourceBeanList.add(parentBean);
                    // The play button and loadMusicBar work on this first player item.
                    mMusicBean = ArrayUtils.getElement(list, 0);
                }
            }
        }
        for (int i = 0; i < voiceSearchResourceBeanList.size(); i++) {
            Console.log.i(TAG, "name - " + voiceSearchResourceBeanList.get(i).getName() + ", url = " + voiceSearchResourceBeanList.get(i).getImageUrl() + ", getType = " + voiceSearchResourceBeanList.get(i).getType());
        }
        // On the first page the adapter data is replaced, and if that page produced two items or
        // fewer the next page is requested at once. Later pages are appended.
        if (mDataList.size() <= 0) {
            mAdapter.setNewData(voiceSearchResourceBeanList);
            if (voiceSearchResourceBeanList.size() <= 2) {
                onLoadMore(false);
            }
        } else {
            mAdapter.setLoadMoreData(voiceSearchResourceBeanList);
        }
        // Kept in step with the adapter so the section change listener can index it the same way.
        mDataList.addAll(voiceSearchResourceBeanList);

        // A page whose sections were all filtered out counts as the end, using the same
        // empty-or-footer choice.
        if (voiceSearchResourceBeanList.size() <= 0) {
            setLoadedEnd();
        }
        // From here on, failures and ends are shown in the adapter footer.
        mIsFirstLoadData = false;
    }

    private void setLoadedEnd() {
        if (mIsFirstLoadData) {
            mEmptyRl.setVisibility(VISIBLE);
        } else {
            mAdapter.loadEnd();
        }
    }

    /**
     * Parses with the given pattern in the default locale and time zone. Any failure, including a
     * null input, makes parse throw, the exception is caught, and 0 is returned.
     */
    private long date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private VoiceSearchResourceDetailAdapter.OnBannerItemClickListener mOnBannerItemClickListener =
            new VoiceSearchResourceDetailAdapter.OnBannerItemClickListener() {
                @Override
                public void bannerItemClick(int position, VoiceSearchResourceBean.ResourceItemBean itemBean) {
                    // An item that needs login opens the QR login activity while the user is
                    // logged out, instead of following its link.
                    if (itemBean.isNeedLogin() && !AccountManager.getInstance().isLogin()) {
                        LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                        return;
                    }
                    if (!TextUtils.isEmpty(itemBean.getLinkUrl())) {
                        handleLinkUrl(itemBean);
                    }
                }
            };

    /**
     * Ignores fast double taps and positions at or beyond mDataList's size. Type 3 goes to
     * handleLinkUrl; type 5 opens news; type 21 opens the recommend page; type 22 opens the video
     * page.
     */
    private final OnMultiItemClickListeners<VoiceSearchResourceBean.ResourceItemBean> mOnMultiItemClickListeners = new OnMultiItemClickListeners<VoiceSearchResourceBean.ResourceItemBean>() {
        @Override
        public void onItemClick(ViewHolder holder, final VoiceSearchResourceBean.ResourceItemBean itemBean, int position, int type) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getContext() == null || mDataList == null || mDataList.size() <= position) {
                return;
            }
            Console.log.d(TAG, "onItemClick: " + position);
            if (type == 3) {
                handleLinkUrl(itemBean);
            } else if (type == 5) {
                // News items without content or without a news id do nothing.
                if (itemBean.newsContent == null || TextUtils.isEmpty(itemBean.newsContent.getNewsId())) {
                    return;
                }
                // Sends the stats event and the click report, then opens the news detail activity.
                MtjSdk.sendEvent(getContext(), "71527", "71527", "新闻");
                String url = "native://activity/com.baidu.voicesearch.feed.ui.activity.FeedNewsDetailActivity?newsId=" +
                        itemBean.newsContent.getNewsId();
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                        "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("recommendFeed", itemBean.newsContent.getNewsId(), url), null);
                LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
            } else if (type == 21) {
                VoiceSearchResourceBean.RecommendContent content = itemBean.recommendContent;
                if (content != null) {
                    Console.log.d(TAG, "name = " + content.id + "，linkurl = " + itemBean.getLinkUrl());
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("recommendFeed", null, ChatFlowMtj.getClickResourceData("recommendFeed", content.id, itemBean.getLinkUrl()), null);
                }
                // Packs the item and its author, interaction and follow flags into a DisplayBean.
                // It is sent as URL-encoded JSON in the activity link's info parameter; if
                // encoding throws, the link stays the raw JSON. UTF-8 is always supported in Java.
                VoiceSearchResourceBean.DisplayBean displayBean = new VoiceSearchResourceBean.DisplayBean();
                displayBean.structure = itemBean;
                displayBean.author = itemBean.author;
                displayBean.interact = itemBean.interact;
                displayBean.recommendContent = itemBean.recommendContent;
                displayBean.isLike = itemBean.isLike;
                displayBean.isFollowed = itemBean.isFollowed;
                displayBean.isShowFollow = itemBean.isShowFollow;
                String json = displayBean.objectToJsonString();
                String linkUrl = json;
                try {
                    linkUrl = LINK_NATIVE_RECOMMEND + "?info=" + URLEncoder.encode(json, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
            } else if (type == 22) {
                VoiceSearchResourceBean.VideoContent content = itemBean.videoContent;
                if (content != null) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                            "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("recommendFeed", content.id, content.url), null);
                }
                // The video case works like the recommend case but carries videoContent and opens
                // the video activity.
                VoiceSearchResourceBean.DisplayBean displayBean = new VoiceSearchResourceBean.DisplayBean();
                displayBean.structure = itemBean;
                displayBean.author = itemBean.author;
                displayBean.interact = itemBean.interact;
                displayBean.videoContent = itemBean.videoContent;
                displayBean.isLike = itemBean.isLike;
                displayBean.isFollowed = itemBean.isFollowed;
                displayBean.isShowFollow = itemBean.isShowFollow;
                String json = displayBean.objectToJsonString();
                String linkUrl = json;
                try {
                    linkUrl = LINK_NATIVE_AD_VIDEO + "?info=" + URLEncoder.encode(json, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
            }

        }
    };

    /**
     * Only player items react. When the player is playing or paused on a music item, this toggles
     * play and pause, reporting the click only when resuming. When the player holds something
     * else, the restored mLastMusicInfo lets loadMusicBar keep showing mMusicBean's tag track
     * while it plays. Without a tag, or when the player is idle, the first child's link is sent to
     * the SDK instead.
     */
    private OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean> mMusicPlayClickListener =
            new OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean>() {

                @Override
                public void onItemChildClick(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean itemData, int position) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (getContext() == null || !isAttachedToWindow()) {
                        return;
                    }
                    Console.log.i(TAG, "mMusicPlayClickListener: " + position);
                    if (itemData.getType() == VoiceSearchResourceDetailAdapter.RESOURCE_PLAYER) {
                        if (DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PLAYING
                                || DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                            if (isMusicNow()) {
                                if (DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                                    if (mMusicBean != null) {
                                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                                                "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("homeFeed", "music_player_" + mMusicBean.getName(), mMusicBean.getLinkUrl()), null);
                                    }
                                }
                                DcsMediaPlayer.getInstance().playOrPause();
                            } else {
                                if (mMusicBean != null && !TextUtils.isEmpty(mMusicBean.getTag())) {
                                    // Restoring the saved info first means the player listener's
                                    // loadMusicBar finds a music item and shows this track.
                                    AudioManager.getInstance().setLastPlayerInfo(mLastMusicInfo);
                                    DcsMediaPlayer.getInstance().play(mMusicBean.getTag());
                                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                                            "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("homeFeed", "music_player_" + mMusicBean.getName(), mMusicBean.getLinkUrl()), null);
                                } else {
                                    VoiceSearchResourceBean.ResourceItemBean bean = ArrayUtils.getElement(itemData.getList(), 0);
                                    if (bean != null) {
                                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getLinkUrl(), null, null);
                                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                                                "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("homeFeed", "music_player_" + bean.getName(), bean.getLinkUrl()), null);
                                    }
                                }
                            }
                        } else {
                            VoiceSearchResourceBean.ResourceItemBean bean = ArrayUtils.getElement(itemData.getList(), 0);
                            if (bean != null) {
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getLinkUrl(), null, null);
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                                        "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("homeFeed", "music_player_" + bean.getName(), bean.getLinkUrl()), null);
                            }
                        }
                    }
                }
            };

    /**
     * True only when the last player info has content whose audio item type is MUSIC or
     * MUSIC_VIDEO.
     */
    private boolean isMusicNow() {
        boolean isMusic = false;
        RenderPlayerInfoPayload playerInfo = AudioManager.getInstance().getLastPlayerInfo();
        if (playerInfo != null && playerInfo.getContent() != null) {
            String itemType = playerInfo.getContent().getAudioItemType();
            if ("MUSIC_VIDEO".equals(itemType) ||
                    "MUSIC".equals(itemType)) {
                isMusic = true;
            }
        }
        return isMusic;
    }

    /**
     * Rotates the items shown under a title section. It needs more stored items than the display
     * count, finds the header's index in mDataList by title, and overwrites the following
     * displayItemCount slots with list[startCount % size], advancing startCount each time. For
     * example, with 6 items, a count of 4 and a start of 4 it shows items 4, 5, 0, 1 and saves 8,
     * so the next tap starts at 8 % 6 = 2.
     */
    private OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean> mOnItemChildChangeClickListener =
            new OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean>() {
                @Override
                public void onItemChildClick(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean itemData, int position) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    Console.log.i(TAG, "onItemClick: " + position);
                    if (itemData.getType() == VoiceSearchResourceDetailAdapter.RESOURCE_TITLE) {
                        List<VoiceSearchResourceBean.ResourceItemBean> discoveryBaseBeans = mDataHashMap.get(itemData.getTitle());
                        if (discoveryBaseBeans == null || discoveryBaseBeans.size() <= itemData.getDisplayItemCount()) {
                            return;
                        }
                        Console.log.i(TAG, "discoveryBaseBeans: " + discoveryBaseBeans.size() + ", data.getLinkItemCount() = " + itemData.getDisplayItemCount());

                        int replaceStartCount = -1;
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (TextUtils.equals(mDataList.get(i).getTitle(), itemData.getTitle())) {
                                replaceStartCount = i + 1;
                                Console.log.i(TAG, "replaceStartCount = " + replaceStartCount);
                                break;
                            }
                        }
                        int startCount = itemData.getStartCount();
                        Console.log.i(TAG, "startCount = " + startCount);
                        for (int i = replaceStartCount; i < itemData.getDisplayItemCount() + replaceStartCount; i++) {
                            // The modulo wraps around past the end of the stored list, so
                            // startCount can keep growing.
                            VoiceSearchResourceBean.ResourceItemBean bean = discoveryBaseBeans.get(startCount % discoveryBaseBeans.size());
                            bean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_FLAG);
                            mDataList.set(i, bean);
                            startCount++;
                        }
                        // The header keeps the advanced start count for the next tap and is
                        // written back to its own slot.
                        itemData.setStartCount(startCount);
                        mDataList.set(replaceStartCount - 1, itemData);
                        // Hands the edited list to the adapter without a full refresh; only the
                        // range notified next is redrawn.
                        mAdapter.setDataOnly(mDataList);
                        mAdapter.notifyItemRangeChanged(replaceStartCount, replaceStartCount + 4);
                    }
                }
            };

    /**
     * Reports the click, then either opens the detail fragment with the link in its arguments when
     * the item asks for a new page, or passes the link and name to the launcher. Each path sends
     * its own type stats event.
     */
    private void handleLinkUrl(VoiceSearchResourceBean.ResourceItemBean itemBean) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
                "/watchEventStatistics?source=resource_click", null, ChatFlowMtj.getClickResourceData("recommendFeed", itemBean.getName(), itemBean.getLinkUrl()), null);
        if (itemBean.isLinkToNewPage()) {
            Bundle args = new Bundle();
            args.putString(VoiceSearchResourceDetailFragment.LINK_URL, itemBean.getLinkUrl());
            ChatFlowStart.startWithFragment(getContext(), VoiceSearchResourceDetailFragment.class.getName(), args);
            MtjSdk.sendEvent(getContext(), "71527", "类型", "新页面");
        } else {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), itemBean.getLinkUrl(), itemBean.getName());
            MtjSdk.sendEvent(getContext(), "71527", "类型", "资源");
        }
    }

    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Retry from the failure layout shows loading again and resends the first-page request
        // with a new dialog id.
        if (v.getId() == R.id.rl_loading_fail) {
            mLoadingLayout.setVisibility(VISIBLE);
            mLoadingFailedRl.setVisibility(GONE);
            initRequest();
        }
    }

    @Override
    public void onLoadMore(boolean isReload) {
        Console.log.i(TAG, "onLoadMore");
        if (!TextUtils.isEmpty(nextPageUrl)) {
            mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
            DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(nextPageUrl, null, null, mDcsDialogId);
            mHandler.removeCallbacks(mFailRunnable);
            mHandler.postDelayed(mFailRunnable, REQUEST_TIME);
        }
    }

    private void addDirectiveReceivedListener() {
        // If the SDK instance is null, no listener is added, so no feed directives will reach this
        // view.
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.addDirectiveReceivedListener(mDirectiveReceivedListener);
        }
    }

    private void removeDirectiveReceivedListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.removeDirectiveReceivedListener(mDirectiveReceivedListener);
        }
    }

    /**
     * Posts to the default EventBus; subscribers receive it on the thread their own subscription
     * chooses.
     */
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
