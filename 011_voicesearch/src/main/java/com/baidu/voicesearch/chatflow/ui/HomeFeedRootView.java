/*
 * Shows a two-column feed of resource cards, fetched by sending a link-click event through
 * DuerSdkManager and filled from the reply directive or from the cached VoiceSearchConfig payload.
 * Requests start from setViewVisible, onDcsReadyEvent and the token-sync handler message, each
 * guarded by mLoadedDataSuccess and mIsLoadingData. Each SDK request stores a fresh dialog id in
 * mDcsDialogId and arms mFailRunnable as a timeout, which the directive listener cancels when a
 * matching reply arrives. handleFeedResourcePayload filters and flattens each payload into adapter
 * rows, replacing the list for the first page and appending for later pages requested by
 * onLoadMore through mNextPageUrl. Visible items are gathered into mResources after scrolling
 * stops and after the first child attaches, and mtjRunnable reports and clears them.
 */
package com.baidu.voicesearch.chatflow.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.SimpleResponseListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.chatflow.ChatFlowModule;
import com.baidu.voicesearch.chatflow.ChatFlowMtj;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.adapters.HomeFeedResourceDetailAdapter;
import com.baidu.voicesearch.chatflow.http.ChatFlowConfigHttp;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.core.bean.VoiceSearchResourcePayload;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceResult;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLoginEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFeedRootView extends PluginBaseView implements View.OnClickListener , OnLoadMoreListener {


    /**
     * Directive names the listener accepts: RENDER_RESOURCE_LIST replaces the feed and caches it,
     * and APPEND_RESOURCE_LIST adds a further page.
     */
    public static final String APPEND_RESOURCE_LIST = "AppendResourceList";
    public static final String RENDER_RESOURCE_LIST = "RenderResourceList";
    /**
     * Base link for the first-page request; sendLinkClickEvent appends the cuid, version and
     * enable_query_block parameters to it.
     */
    private static String LINK_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/index";
    private static final String DCS_OOBE_MARK = "dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/watchOobeTask?thirdPartyId=watch_oobe_task";
    /**
     * Shared-preference key read by handleSendOOBEMark; while it holds false, each link opened
     * from the feed sends the DCS_OOBE_MARK trigger again.
     */
    private static final String SP_KEY_OOBE = "oobe_is_receive";
    /**
     * Timeout in milliseconds after which mFailRunnable treats a pending first-page or next-page
     * request as failed.
     */
    private final int REQUEST_TIME = 12000;
    public static final String TAG = "HomeFeedRootView";
    private View mLoadingView;
    private AutoLoadImageView mSkinOverlayAiv;
    private RecyclerView mResourceDetailRcv;
    private GridLayoutManager mGridLayoutManager;


    /**
     * Every delayed task and message in this view goes through this one handler, so
     * removeCallbacks and removeMessages on it can cancel any of them.
     */
    private Handler mHandler = new HomeFeedMessageHandler();

    private boolean mIsDcsReady = false;
    private IConnectionStatusListener.ConnectionStatus mCurrentStatus;
    /**
     * Link for the next page taken from the last payload; empty means no further page, which makes
     * onLoadMore return at once and mFailRunnable skip the load-failed footer.
     */
    private String mNextPageUrl = "";

    /**
     * Mirror of the rows handed to the adapter, in adapter data order; emptiness decides between
     * setNewData and setLoadMoreData, and the change listener edits it in place.
     */
    private List<VoiceSearchResourceBean.ResourceItemBean> mDataList = new ArrayList<>();
    private HomeFeedResourceDetailAdapter mAdapter;
    private ChatFlowDuHeaderView mDuHeaderView;
    private ChatFlowModule flowModule;
    /**
     * loading的layout
     */
    private View mLoadingLayout;

    /**
     * 加载失败的layout
     */
    private RelativeLayout mLoadingFailedRl;

    /**
     * 空的layout
     */
    private RelativeLayout mEmptyRl;

    /**
     * 第一次加载数据
     */
    private boolean mIsFirstLoadData = true;

    /**
     * dcsDialogId
     */
    private String mDcsDialogId = "";

    /**
     * Both flags gate every new first-page request: a request is sent only while no page has
     * loaded and none is in flight. The directive listener clears mIsLoadingData for any directive
     * it receives.
     */
    private boolean mLoadedDataSuccess = false;
    private boolean mIsLoadingData = false;
    private int mLastMarginTop = 0;
    /**
     * Time of the last accepted resume, used by setViewVisible to drop resumes closer together
     * than 500 ms.
     */
    private long mLastResumeTime = 0;
    /**
     * The first item of the last resource_player group; loadMusicBar writes the current track's
     * title, cover, subtitle and url into this same object, so the player row shows it after
     * refresh.
     */
    private VoiceSearchResourceBean.ResourceItemBean mMusicBean;

    /**
     * Full item list of each titled group, keyed by group title, so the change button can cycle
     * through items beyond the ones shown.
     */
    private HashMap<String, List<VoiceSearchResourceBean.ResourceItemBean>> mDataHashMap = new HashMap<>();
    /**
     * True until the user first drags the list, so the first-screen items gathered before any drag
     * are not thrown away by the first drag or by setViewUnVisible.
     */
    private boolean mIsFirstResourceShow = true;
    private final int MTJ_DELAY_TIME = 800;
    /**
     * Delay in milliseconds between the first child attaching and collecting the first screen's
     * visible items.
     */
    private final int ADD_FIRST_PAGER_RESOURCE_TIME = 500;

    /**
     * 记录mtj page_resourcedetail 数据
     */
    private final CopyOnWriteArrayList<ChatFlowMtj.Resource> mResources = new CopyOnWriteArrayList<>();

    private RenderPlayerInfoPayload mLastMusicInfo;

    private IMediaPlayer.IMediaPlayerListener mMediaPlayerListener;


    private boolean mHasReportContacts = false;
    /**
     * Reports the gathered shown resources in one statistics link event and then empties the list.
     * If the SDK is not yet initialised it returns early and keeps the list for the next run.
     */
    private final Runnable mtjRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DuerSdkManager.isInited()) {
                return;
            }
            if (mResources.size() > 0) {
                Console.log.d(TAG, "send mtj mResources size = " + mResources.size());


                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_show",
                        null, ChatFlowMtj.getShowResourceParams("resourceDetail",mResources), null);
            }
            // Cleared even when nothing was sent, so each scroll-idle batch starts empty.
            mResources.clear();
        }
    };

    /**
     * The other two constructors chain here, so onViewCreated runs once for any of them.
     */
    public HomeFeedRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onViewCreated uses mResourceDetailRcv, mGridLayoutManager and mLoadingView, so initView
        // must already have run by this point.
        onViewCreated();
    }

    public HomeFeedRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFeedRootView(Context context) {
        this(context, null);
    }

    @Override
    public void initView(Context context) {
        Console.log.i(TAG, "initView");
        View view = View.inflate(context, R.layout.chatflow_home_feed_view, this);
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mSkinOverlayAiv = (AutoLoadImageView) view.findViewById(R.id.aiv_skin_overlay);
        mResourceDetailRcv = (RecyclerView) view.findViewById(R.id.rcv_home_feed_detail);
        // Two spans per row; the span lookup set in onViewCreated widens header, title, banner,
        // player, news and footer rows to both spans.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mResourceDetailRcv.setLayoutManager(mGridLayoutManager);
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) mResourceDetailRcv.getItemAnimator();
        if (defaultItemAnimator != null) {
            // Turning off change animations stops rows from flashing when notifyItemChanged
            // refreshes the player row or the change button swaps items.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }

        //播放器状态监听
        initMusicPlayerListener();

    }

    @Override
    public void onPluginViewCreate(Context context) {
    }

    /**
     * On each resume the feed may retry its first load and refresh the player row, and the header
     * view is told it is visible.
     */
    @Override
    public void onPluginViewResume(Context context) {
        super.onPluginViewResume(context);
        setViewVisible();
        if (mDuHeaderView != null) {
            mDuHeaderView.setViewVisible();
        }
    }

    @Override
    public void onPluginViewStop(Context context) {
        super.onPluginViewStop(context);
        setViewUnVisible();
        if (mDuHeaderView != null) {
            mDuHeaderView.setViewUnVisible();
        }
    }

    @Override
    public void onPluginViewDestory(Context context) {
        // Undoes what onViewCreated and initView registered: event bus, child-attach listener,
        // directive listener, media-player listener and the chat-flow module. Pending handler
        // tasks are not cancelled here.
        unregisterEventBus();
        mResourceDetailRcv.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        removeDirectiveReceivedListener();
        DcsMediaPlayer.getInstance().removeMediaPlayerListener(mMediaPlayerListener);
        flowModule.onDestroy();
        if (mDuHeaderView != null) {
            mDuHeaderView.removeListeners();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i(TAG, "onDetachedFromWindow = " + getContext());
    }

    /**
     * Cancels any pending statistics send. The gathered list is dropped only after the user has
     * dragged; before that, the first-screen batch is kept.
     */
    protected void setViewUnVisible() {
        Console.log.d(TAG, "onPause");
        mHandler.removeCallbacks(mtjRunnable);
        if (!mIsFirstResourceShow) {
            mResources.clear();
        }
    }

    protected void setViewVisible() {
        Console.log.d(TAG, "onResume");


        //防抖处理，时长500毫秒
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - mLastResumeTime;
        // Only gaps strictly between 0 and 500 ms are ignored. Example: accepted at t=1000, a
        // resume at t=1300 gives diff 300 and returns without updating mLastResumeTime, so a
        // resume at t=1600 gives 600 and proceeds. A zero or negative gap also proceeds.
        if (diff > 0 && diff < 500) {
            return;
        }
        mLastResumeTime = currentTimeMillis;


        // A first-page request goes out only when nothing has loaded yet and no request is
        // pending; later resumes just refresh the player row.
        if (!mLoadedDataSuccess && !mIsLoadingData) {
            Console.log.i(TAG, "AccountManager.getInstance().getAccessToken() empty = " + TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()));
            Console.log.i(TAG, "DuerSdkManager.isInited() = " + DuerSdkManager.isInited());
            Console.log.i(TAG, "DuerSdkManager.getDuerSdk().isConnected() = " + DuerSdkManager.getDuerSdk().isConnected());
            // The request is sent only when the SDK is initialised, connected and not speaking.
            // Otherwise mFailRunnable runs at once and shows the cached config payload with the
            // load-failed layout.
            if (DuerSdkManager.isInited()
                    && DuerSdkManager.getDuerSdk().isConnected()
                    && !DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                // In auto-open debug mode the request waits one second.
                if (DebugUtils.isAutoOpenDebug()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendLinkClickEvent();
                        }
                    }, 1000);
                } else {
                    sendLinkClickEvent();
                }
            } else {
                mHandler.post(mFailRunnable);
            }
        }

        loadMusicBar();
    }


    private void initMusicPlayerListener() {
        // Only onPlaying and onPaused act: each refreshes the player row so its title, cover and
        // play state follow the media player.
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
            public void onStopped() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onError(String error, IMediaPlayer.ErrorType errorType) {

            }

            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onUpdateProgress(int duration) {

            }
        };
        DcsMediaPlayer.getInstance().addMediaPlayerListener(mMediaPlayerListener);
    }


    /**
     * Copies the last music track's metadata into mMusicBean and redraws the player row. It does
     * nothing until a resource_player group has set mMusicBean and a last player info exists.
     */
    private void loadMusicBar() {

        RenderPlayerInfoPayload lastPlayerInfo = AudioManager.getInstance().getLastPlayerInfo();
        if (mMusicBean == null) {
            return;
        }
        if (lastPlayerInfo == null) {
            return;
        }
        if (lastPlayerInfo.getContent() != null) {
            String audioItemType = lastPlayerInfo.getContent().getAudioItemType();
            // Only MUSIC and MUSIC_VIDEO content updates the bean; for other audio types the bean
            // keeps its previous values, but the row is still redrawn below.
            if ("MUSIC_VIDEO".equals(audioItemType) || "MUSIC".equals(audioItemType)) {
                mMusicBean.setName(lastPlayerInfo.getContent().getTitle());
                if (lastPlayerInfo.getContent().getArt() != null) {
                    mMusicBean.setImageUrl(lastPlayerInfo.getContent().getArt().getSrc());
                }

                // Subtitle falls back to the second subtext when the first is empty.
                mMusicBean.setSubTitle(TextUtils.isEmpty(lastPlayerInfo.getContent().getTitleSubtext1())
                        ? lastPlayerInfo.getContent().getTitleSubtext2() : lastPlayerInfo.getContent().getTitleSubtext1());
                // The tag holds the stream url that mMusicPlayClickListener later passes to
                // DcsMediaPlayer.play, and mLastMusicInfo is restored into AudioManager at that
                // time.
                mMusicBean.setTag(lastPlayerInfo.getUrl());
                mLastMusicInfo = lastPlayerInfo;
            }
        }

        if (mAdapter != null && !ArrayUtils.isEmpty(mAdapter.getData())) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                VoiceSearchResourceBean.ResourceItemBean data = mAdapter.getData().get(i);
                // Redraws only the first item whose type is 7. The index is shifted by one before
                // notifying, in line with the header view added ahead of the data in
                // onViewCreated.
                if (data != null && 7 == data.getType()) {
                    mAdapter.notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }


    /**
     * onViewCreated
     */
    private void onViewCreated() {
        Console.log.i(TAG, "onViewCreated");

        // Initialises the SDK manager before any of the DuerSdkManager.getDuerSdk() calls below
        // and in the listeners.
        DuerSdkManager.init(getContext());

        flowModule = new ChatFlowModule();
        flowModule.onCreate(getContext());
        mAdapter = new HomeFeedResourceDetailAdapter(getContext(), null, true);
        mAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);
        mAdapter.setOnItemChildClickListener(R.id.tv_detail_change, mOnItemChildChangeClickListener);
        mAdapter.setOnItemChildClickListener(R.id.music_play_iv, mMusicPlayClickListener);
        Console.log.i(TAG, "mOnBannerItemClickListener = " + mOnBannerItemClickListener);
        mAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
        mAdapter.setLoadingView(R.layout.chatflow_load_loading_layout);
        mAdapter.setLoadFailedView(R.layout.chatflow_load_failed_layout);
        mAdapter.setLoadEndView(new View(getContext()));
        mAdapter.setOnLoadMoreListener(this);
        // The adapter's loading, failed and end footers are set here; the end footer is an empty
        // View, so reaching the last page shows nothing.
        mAdapter.setPageSize(10);


        mResourceDetailRcv.setAdapter(mAdapter);

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns 2 (the full row) for title, banner, player, news, header and footer
                // types, and 1 for everything else, so plain resource items sit two per row.
                return mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.TITLE_FLAG ||
                        mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.RESOURCE_TITLE ||
                        mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.RESOURCE_BANNER ||
                        mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.RESOURCE_PLAYER ||
                        mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.RESOURCE_NEWS ||
                        mAdapter.getItemViewType(position) == HomeFeedResourceDetailAdapter.RESOURCE_BANNER_PLAYER
                        || mAdapter.getItemViewType(position) == CommonBaseAdapter.TYPE_HEADER_VIEW
                        || mAdapter.getItemViewType(position) == CommonBaseAdapter.TYPE_FOOTER_VIEW
                        ? 2 : 1;

            }
        });

        // Add child view attach listener
        mResourceDetailRcv.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        mResourceDetailRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, items now on screen are added to mResources and a send
                    // is scheduled after MTJ_DELAY_TIME.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        addMtjResource();
                        mHandler.postDelayed(mtjRunnable, MTJ_DELAY_TIME);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag cancels a pending send and drops items gathered before it, except
                        // on the first drag, where the first-screen batch is left to be sent.
                        if (!mIsFirstResourceShow) {
                            mHandler.removeCallbacks(mtjRunnable);
                            mResources.clear();
                        }
                        mIsFirstResourceShow = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }
        });

        mDuHeaderView = new ChatFlowDuHeaderView(getContext());
        mDuHeaderView.addListeners();
        // The loading, failed and empty layouts live in the header view, so the states they show
        // scroll with the list above the feed items.
        mLoadingLayout = mDuHeaderView.findViewById(R.id.ll_loading_root);
        mLoadingFailedRl = mDuHeaderView.findViewById(R.id.rl_loading_fail);
        mEmptyRl = mDuHeaderView.findViewById(R.id.rl_loading_empty);
        mLoadingFailedRl.setOnClickListener(this);
        mAdapter.addHeaderView(mDuHeaderView);


        postEvent(new CommonEvent.ThirdPartyAuthEvent());
        // Repeats the connected-state work (token sync and a delayed popup check) when the status
        // is already CONNECTED when this runs.
        if (mCurrentStatus == IConnectionStatusListener.ConnectionStatus.CONNECTED) {
            syncAccount();
            mHandler.removeMessages(HomeFeedMessageHandler.OPERATE_POPUP_MESSAGE);
            mHandler.sendEmptyMessageDelayed(HomeFeedMessageHandler.OPERATE_POPUP_MESSAGE, 500);
        }

        // Registration comes after the adapter and header are set up because a sticky
        // DcsLoginEvent already posted is delivered during register, and its handler may load and
        // render the feed right away.
        registerEventBus();

        addDirectiveReceivedListener();

        // In third-skill or preview mode the feed config comes over HTTP and arrives in
        // onHomeFeedThirdSkillGetSuccessed.
        if (DebugUtils.isTrdSkill() || DebugUtils.isPreviewConfig()) {
            ChatFlowConfigHttp.getHttp().getHomeFeedThirdSkillConfig();
        }

        Console.log.d(TAG, "onViewCreate end");
    }

    /**
     * 添加首屏资源mtj上报
     */
    private void addMtjResource() {
        // Walks adapter positions from the first visible one up to, but not including, the last
        // visible one. Positions at or past getDataCount() are skipped.
        int position = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
        Console.log.d(TAG, "onScrollStateChanged:position = " + position + ",LastVisibleItemPosition:" + lastVisibleItemPosition);
        int itemCount = mAdapter.getDataCount();
        for (int i = position; i < lastVisibleItemPosition; i++) {
            if (i < itemCount) {
                VoiceSearchResourceBean.ResourceItemBean resourceItemBean = mAdapter.getItem(i);
                int itemViewType = mAdapter.getViewType(position, resourceItemBean);
                // Type 3 items are reported by name and link, type 5 news cards by title and a
                // built news-detail url, and types 4 and 7 by each entry of their inner list, type
                // 7 names prefixed with music_player_.
                if (itemViewType == 3) {
                    Console.log.d(TAG, "itemViewType = " + itemViewType + ",name = " + resourceItemBean.getName() + "，linkurl = " + resourceItemBean.getLinkUrl());
                    addResourceBean(resourceItemBean.getName(), resourceItemBean.getLinkUrl());
                } else if (itemViewType == 5) {
                    VoiceSearchResourceBean.CardContent cardContent = resourceItemBean.getCardContent();
                    String urlDealed = "native://activity/com.baidu.voicesearch.feed.ui.activity.FeedNewsDetailActivity?newsId=" + cardContent.getNewsId();
                    addResourceBean(cardContent.getTitle(), urlDealed);
                } else if (itemViewType == 4) {
                    List<VoiceSearchResourceBean.ResourceItemBean> bannerList = resourceItemBean.getList();
                    for (int j = 0; j < bannerList.size(); j++) {
                        VoiceSearchResourceBean.ResourceItemBean resourceItemBean1 = bannerList.get(j);
                        addResourceBean(resourceItemBean1.getName(), resourceItemBean1.getLinkUrl());
                    }
                } else if (itemViewType == 7) {
                    List<VoiceSearchResourceBean.ResourceItemBean> bannerList = resourceItemBean.getList();
                    for (int j = 0; j < bannerList.size(); j++) {
                        VoiceSearchResourceBean.ResourceItemBean resourceItemBean1 = bannerList.get(j);
                        addResourceBean("music_player_" + resourceItemBean1.getName(), resourceItemBean1.getLinkUrl());
                    }
                }
            }
        }
    }

    /**
     * addResourceBean
     *
     * @param name
     * @param linkUrl
     */
    private void addResourceBean(String name, String linkUrl) {
        // A pair already gathered is not added again, so repeated idle events while the same items
        // stay on screen do not duplicate reports; the same name with a different link is kept as
        // a new entry.
        for (int i = 0; i < mResources.size(); i++) {
            if (TextUtils.equals(mResources.get(i).getLinkUrl(), linkUrl) && TextUtils.equals(mResources.get(i).getName(), name)) {
                return;
            }
        }

        mResources.add(new ChatFlowMtj.Resource(name, linkUrl));
    }


    /**
     * Handles the HTTP config used in third-skill or preview mode: it is parsed as a resource
     * result, marked as loaded and rendered as a fresh first page. Parse errors are only printed,
     * leaving the feed as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeFeedThirdSkillGetSuccessed(CommonEvent.HomeFeedThirdSkillGetSuccessed configGetSuccessed) {
        Console.log.i(TAG, "onHomeFeedThirdSkillGetSuccessed");
        try {
            VoiceSearchResourceResult voiceSearchResourceResult =
                    new Gson().fromJson(configGetSuccessed.response, VoiceSearchResourceResult.class);
            mLoadedDataSuccess = true;
            mDataList.clear();
            handleFeedResourcePayload(voiceSearchResourceResult.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sticky, so a login event posted before this view registered is still delivered once
     * registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDcsReadyEvent(DcsLoginEvent event) {
        Console.log.i(TAG, "dcsReadyEvent...");
        mIsDcsReady = true;
        syncAccount();
        mCurrentStatus = IConnectionStatusListener.ConnectionStatus.CONNECTED;
        mHandler.removeMessages(HomeFeedMessageHandler.OPERATE_POPUP_MESSAGE);
        // The popup check waits 200 ms, and any earlier pending popup message is dropped so only
        // one runs.
        mHandler.sendEmptyMessageDelayed(HomeFeedMessageHandler.OPERATE_POPUP_MESSAGE, 200);

        // With no debug access-token property, the normal token refresh runs now; with one, that
        // token is stored and login is reported as successful.
        if (TextUtils.isEmpty(DebugUtils.getAccesstokenDebugProp())) {
            mHandler.sendEmptyMessage(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);
        } else {
            SystemUtils.showToast(getContext(), "测试账号密码！！！");
            Console.log.i(TAG, "DebugUtils.getAccesstokenDebugProp() = " + DebugUtils.getAccesstokenDebugProp());
            AccountManager.getInstance().setAccessToken(DebugUtils.getAccesstokenDebugProp(),
                    "123", "4044699761", System.currentTimeMillis() + 889032704L);
            AccountManager.getInstance().loginSuccess();
        }
        // Loads the first page on readiness unless it is already loaded or loading. If TTS is
        // playing, the failure path shows the cached payload instead of requesting.
        if (!mLoadedDataSuccess && !mIsLoadingData) {
            if (!DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                sendLinkClickEvent();
            } else {
                mHandler.post(mFailRunnable);
            }
        }
    }

    /**
     * 请求失败或超时的处理
     */
    private final Runnable mFailRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing in third-skill or preview mode, where data arrives from the HTTP config
            // instead.
            if (DebugUtils.isTrdSkill() || DebugUtils.isPreviewConfig()) {
                return;
            }
            // On the first load it shows the failed layout and renders the cached config payload
            // below it. For a later page it shows the adapter's load-failed footer, but only if a
            // next page link exists.
            if (mIsFirstLoadData) {
                mLoadingLayout.setVisibility(View.GONE);
                mEmptyRl.setVisibility(View.GONE);
                mLoadingFailedRl.setVisibility(View.VISIBLE);
                mDataList.clear();
                handleFeedResourcePayload(VoiceSearchConfig.getInstance().getVoiceSearchResourceResult().payload);
            } else {
                if (!TextUtils.isEmpty(mNextPageUrl)) {
                    mAdapter.loadFailed();
                }
            }
        }
    };

    /**
     * handleFeedResourcePayload
     *
     * @param payload
     */
    private void handleFeedResourcePayload(VoiceSearchResourcePayload payload) {
        // Flattens one payload into adapter rows. Groups are skipped when their client-id list or
        // device list is non-empty and lacks the current value, or when a show time is set and now
        // lies outside show time to end time. The kept groups then become rows according to their
        // template type.
        Console.log.i(TAG, "handleFeedResourcePayload...");
        // The next-page link is replaced by every payload, so an empty value from any page ends
        // paging.
        mNextPageUrl = payload.nextPageUrl;
        mLoadingView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mNextPageUrl)) {
            mAdapter.loadEnd();
        }
        if (payload.list != null && payload.list.size() > 0) {
            List<VoiceSearchResourceBean> list = payload.list;

            List<VoiceSearchResourceBean.ResourceItemBean> listResult = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                VoiceSearchResourceBean voiceSearchResourceBean = list.get(i);
                //客户端校验
                if (!TextUtils.isEmpty(voiceSearchResourceBean.getSupportClientIds())) {
                    // Comma-separated list; the group is kept only if some entry equals
                    // BuildConfigUtils.getClientId() exactly, with no trimming of spaces.
                    String[] clientIds = voiceSearchResourceBean.getSupportClientIds().split(",");
                    // 如果遍历，匹配上，且符合条件，则跳出这个遍历，否则继续本次遍历
                    boolean right = false;
                    for (String temp : clientIds) {//分割字符串，然后比较
                        if (BuildConfigUtils.getClientId().equals(temp)) {
                            right = true;
                            break;
                        }
                    }
                    if (!right) {
                        continue;
                    }
                }
                //设备校验
                if (!TextUtils.isEmpty(voiceSearchResourceBean.getSupportDevices())) {
                    String[] classStrings = voiceSearchResourceBean.getSupportDevices().split(",");//把字符串分割
                    boolean right = false;
                    for (String temp : classStrings) {//分割字符串，然后比较
                        if (TextUtils.equals(temp, BuildConfigUtils.getDevice())) {
                            right = true;
                            break;
                        }
                    }
                    if (!right) {
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(voiceSearchResourceBean.getShowTime())) {
                    // Both times use the yyyy-MM-dd HH:mm:ss pattern; the group shows only when
                    // showTime <= now <= endTime. The end time is read only when a show time is
                    // present.
                    long showTime = DateUtils.date2TimeStamp(voiceSearchResourceBean.getShowTime(), "yyyy-MM-dd HH:mm:ss");
                    long endTime = DateUtils.date2TimeStamp(voiceSearchResourceBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis < showTime || currentTimeMillis > endTime) {
                        continue;
                    }
                }

                List<VoiceSearchResourceBean.ResourceItemBean> list1 = voiceSearchResourceBean.getList();
                VoiceSearchResourceBean.ResourceItemBean resourceItemBeanTemp = new VoiceSearchResourceBean.ResourceItemBean();
                resourceItemBeanTemp.setTitle(voiceSearchResourceBean.getTitle());
                resourceItemBeanTemp.setSubTitle(voiceSearchResourceBean.getSubTitle());
                resourceItemBeanTemp.setImageUrl(voiceSearchResourceBean.getImageUrl());
                resourceItemBeanTemp.setTemplateStyle(voiceSearchResourceBean.getTemplateStyle());
                resourceItemBeanTemp.setToggleTitle(voiceSearchResourceBean.getToggleTitle());
                resourceItemBeanTemp.setDisplayItemCount(voiceSearchResourceBean.getDisplayItemCount());
                // For resource_title and resource_1_2 groups a title row comes first:
                // RESOURCE_TITLE when the group has no image, TITLE_FLAG when it has one. The row
                // is only added when the title is non-empty. startCount begins at
                // displayItemCount, the index the change button rotates from.
                if (TextUtils.equals("resource_title", voiceSearchResourceBean.getTemplateType()) ||
                        TextUtils.equals("resource_1_2", voiceSearchResourceBean.getTemplateType())) {
                    if (TextUtils.isEmpty(voiceSearchResourceBean.getImageUrl())) {
                        resourceItemBeanTemp.setType(HomeFeedResourceDetailAdapter.RESOURCE_TITLE);
                    } else {
                        resourceItemBeanTemp.setType(HomeFeedResourceDetailAdapter.TITLE_FLAG);
                    }
                    resourceItemBeanTemp.setStartCount(voiceSearchResourceBean.getDisplayItemCount());
                    if (!TextUtils.isEmpty(voiceSearchResourceBean.getTitle())) {
                        listResult.add(resourceItemBeanTemp);
                    }
                }

                if (list1 != null && list1.size() > 0) {
                    if (TextUtils.equals("resource_title", voiceSearchResourceBean.getTemplateType())
                            || TextUtils.equals("resource_1_2", voiceSearchResourceBean.getTemplateType())) {

                        // The whole list is kept under the group title for the change button,
                        // while only the first displayItemCount items become rows. Example: 6
                        // items with displayItemCount 4 add items 0 to 3; a count of 0 or less
                        // adds all 6.
                        mDataHashMap.put(voiceSearchResourceBean.getTitle(), voiceSearchResourceBean.getList());
                        int displayItemCount = voiceSearchResourceBean.getDisplayItemCount();
                        if (displayItemCount <= 0) {
                            for (int j = 0; j < list1.size(); j++) {
                                VoiceSearchResourceBean.ResourceItemBean data = list1.get(j);
                                data.setType(HomeFeedResourceDetailAdapter.RESOURCE_FLAG);
                                data.setTemplateStyle(voiceSearchResourceBean.getTemplateStyle());
                                listResult.add(data);
                            }
                        } else {
                            for (int j = 0; j < list1.size(); j++) {
                                if (j < displayItemCount) {
                                    VoiceSearchResourceBean.ResourceItemBean data = list1.get(j);
                                    data.setType(HomeFeedResourceDetailAdapter.RESOURCE_FLAG);
                                    data.setTemplateStyle(voiceSearchResourceBean.getTemplateStyle());
                                    listResult.add(data);
                                }
                            }
                        }
                    } else if (TextUtils.equals("resource_banner", voiceSearchResourceBean.getTemplateType())) {
                        resourceItemBeanTemp.setType(HomeFeedResourceDetailAdapter.RESOURCE_BANNER);
                        resourceItemBeanTemp.setList(list1);
                        listResult.add(resourceItemBeanTemp);
                    } else if (TextUtils.equals("resource_player", voiceSearchResourceBean.getTemplateType())) {
                        resourceItemBeanTemp.setType(HomeFeedResourceDetailAdapter.RESOURCE_PLAYER);
                        resourceItemBeanTemp.setList(list1);
                        listResult.add(resourceItemBeanTemp);

                        // The first player item becomes mMusicBean, which loadMusicBar later fills
                        // with the current track.
                        mMusicBean = ArrayUtils.getElement(list1, 0);
                    } else if (TextUtils.equals("resource_card", voiceSearchResourceBean.getTemplateType())) {
                        // Only cards whose card type is NEWS become rows; other card types in the
                        // group are dropped.
                        for (int j = 0; j < list1.size(); j++) {
                            VoiceSearchResourceBean.ResourceItemBean resourceItemBean1 = list1.get(j);
                            if (TextUtils.equals("NEWS", resourceItemBean1.getCardType())) {
                                resourceItemBean1.setType(HomeFeedResourceDetailAdapter.RESOURCE_NEWS);
                                resourceItemBean1.setTemplateStyle(voiceSearchResourceBean.getTemplateStyle());
                                listResult.add(resourceItemBean1);
                            }

                        }

                    } else if (TextUtils.equals("resource_banner_player", voiceSearchResourceBean.getTemplateType())) {
                        // A banner-player group is shown only when it has exactly two items;
                        // otherwise the group adds nothing.
                        if (list1.size() == 2) {
                            VoiceSearchResourceBean.ResourceItemBean resourceItemBeanTemp1 = new VoiceSearchResourceBean.ResourceItemBean();
                            resourceItemBeanTemp1.setType(HomeFeedResourceDetailAdapter.RESOURCE_BANNER_PLAYER);
                            resourceItemBeanTemp1.setList(list1);
                            listResult.add(resourceItemBeanTemp1);
                        }
                    }
                }
            }

            // An empty mDataList means this is a first page (the callers clear it for fresh
            // loads), so the adapter data is replaced; otherwise the rows are appended as a loaded
            // page.
            if (mDataList.size() <= 0) {
                mAdapter.setNewData(listResult);
            } else {
                mAdapter.setLoadMoreData(listResult);
            }
            mDataList.addAll(listResult);

            // A payload whose groups were all filtered out is treated like an empty one.
            if (listResult.size() <= 0) {
                setLoadedEnd();
            }

        } else if (payload.list == null || payload.list.size() <= 0) {
            setLoadedEnd();
        }
    }

    /**
     * 加载完毕
     */
    private void setLoadedEnd() {
        if (mIsFirstLoadData) {
            mEmptyRl.setVisibility(View.VISIBLE);
            mIsFirstLoadData = false;
            handleFeedResourcePayload(VoiceSearchConfig.getInstance().getVoiceSearchResourceResult().payload);
            mIsFirstLoadData = true;
        } else {
            mAdapter.loadEnd();
        }

    }

    /**
     * 请求首页资源
     */
    private void sendLinkClickEvent() {
        //检查版本是否更新，有更新，重新拉去厂商配置
        if (!DebugUtils.isLocalConfig() && (WatchConfig.getInstance().getHomeFeedBean() == null || TextUtils.isEmpty(WatchConfig.getInstance().getHomeFeedBean().localConfigVersion)
                || !WatchConfig.getInstance().getHomeFeedBean().localConfigVersion.contains(BuildConfigUtils.getVersionCode()))) {
            // In third-skill mode no server request is sent; the HTTP config path supplies the
            // data.
            if (DebugUtils.isTrdSkill()) {
                return;
            }
            mIsLoadingData = true;
            String version = BuildConfigUtils.getVersionCode();
            // The version sent is cut to its first four characters; for example "12345678" becomes
            // "1234", and a shorter value is sent unchanged.
            if (version.length() > 4) {
                version = version.substring(0, 4);
            }
            String link_url = LINK_URL + "?cuid=" + DeviceIdUtils.getStandbyDeviceId() + "&version=" + version
                    + "&enable_query_block=true";
            // A new dialog id per request lets the directive listener ignore replies to earlier
            // requests.
            mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
            DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(link_url, null, new SimpleResponseListener() {
                @Override
                public void onFailed(DcsErrorCode code) {
                    super.onFailed(code);
                    Console.log.i(TAG, "sendLinkClickedEventWithDialogId onFailed = " + code);
                }

                @Override
                public void onSucceed(int code) {
                    super.onSucceed(code);
                    Console.log.i(TAG, "sendLinkClickedEventWithDialogId onSucceed");
                }
            }, mDcsDialogId);
            // Removing first keeps a single pending timeout, restarted at REQUEST_TIME for this
            // request.
            mHandler.removeCallbacks(mFailRunnable);
            mHandler.postDelayed(mFailRunnable, REQUEST_TIME);
        } else {
            mLoadedDataSuccess = true;
            handleFeedResourcePayload(VoiceSearchConfig.getInstance().getVoiceSearchResourceResult().payload);
        }
    }

    /**
     * Asks for a token refresh now and again in 10 s, then syncs the access token. Either outcome
     * replaces the pending refresh with an immediate one; success also queues a first-page load,
     * which the handler sends only if nothing has loaded and no request is pending.
     */
    private void syncAccount() {
        mHandler.sendEmptyMessage(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);
        mHandler.sendEmptyMessageDelayed(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE, 10000);
        AccountManager.getInstance().syncWAccesstoken(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHandler.removeMessages(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);
                mHandler.sendEmptyMessage(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                mHandler.removeMessages(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);
                mHandler.sendEmptyMessage(HomeFeedMessageHandler.REFRESH_TOKEN_MESSAGE);

                mHandler.removeMessages(HomeFeedMessageHandler.OPERATE_GET_INDEX_RESOURCE_MESSAGE);
                mHandler.sendEmptyMessage(HomeFeedMessageHandler.OPERATE_GET_INDEX_RESOURCE_MESSAGE);
            }
        });
    }

    @Override
    public void onLoadMore(boolean isReload) {
        Console.log.i(TAG, "onLoadMore");
        if (TextUtils.isEmpty(mNextPageUrl)) {
            return;
        }
        mIsLoadingData = true;
        mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(mNextPageUrl, null, null, mDcsDialogId);
        mHandler.removeCallbacks(mFailRunnable);
        mHandler.postDelayed(mFailRunnable, REQUEST_TIME);
    }

    /**
     * HomeFeedMessageHandler
     */
    private final class HomeFeedMessageHandler extends Handler {
        private static final int REFRESH_TOKEN_MESSAGE = 1011;
        private static final int OPERATE_POPUP_MESSAGE = 1012;
        private static final int OPERATE_GET_INDEX_RESOURCE_MESSAGE = 1013;


        @Override
        public void handleMessage(Message msg) {
            // Token refresh, start-up popup check (only while connected) and first-page load are
            // all run on this handler's thread, so their state checks and feed updates happen in
            // message order.
            switch (msg.what) {
                case REFRESH_TOKEN_MESSAGE:
                    AccountManager.getInstance().checkAndRefreshAccesstoken(getContext());
                    break;
                case OPERATE_POPUP_MESSAGE:
                    Console.log.i(TAG, "OPERATE_POPUP_MESSAGE DuerSdkManager.getDuerSdk().isConnected() = " + DuerSdkManager.getDuerSdk().isConnected());
                    if (DuerSdkManager.getDuerSdk().isConnected()) {
                        ModuleManager.getInstance().getAppStartOperation();
                    }
                    break;
                case OPERATE_GET_INDEX_RESOURCE_MESSAGE:
                    if (!mLoadedDataSuccess && !mIsLoadingData) {
                        sendLinkClickEvent();
                    }
                    break;
            }
        }
    }


    /**
     * addDirectiveReceivedListener
     */
    private void addDirectiveReceivedListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.addDirectiveReceivedListener(mDirectiveReceivedListener);
        }
    }

    /**
     * removeDirectiveReceivedListener
     */
    private void removeDirectiveReceivedListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.removeDirectiveReceivedListener(mDirectiveReceivedListener);
        }
    }

    /**
     * IDirectiveReceivedListener
     */
    IDirectiveReceivedListener mDirectiveReceivedListener = new IDirectiveReceivedListener() {
        // Any directive clears the loading flag, even one for another dialog. Only resource-list
        // directives carrying the dialog id of the latest request are handled; others are ignored.
        @Override
        public void onDirective(Directive directive) {
            mIsLoadingData = false;
            String name = directive.getName();
            Console.log.d(TAG, "name = " + name + "\n" + "directive = " + directive.toString());
            String dialogId = "";
            if (directive.header instanceof DialogRequestIdHeader) {
                dialogId = ((DialogRequestIdHeader) directive.header).getDialogRequestId();
            }

            if ((TextUtils.equals(RENDER_RESOURCE_LIST, name) || TextUtils.equals(APPEND_RESOURCE_LIST, name))
                    && TextUtils.equals(mDcsDialogId, dialogId)) {
                try {
                    // A render directive starts a fresh first page: it marks success, clears the
                    // mirror list so the adapter data is replaced, and stores the raw directive as
                    // the cached config used by later fallbacks.
                    if (TextUtils.equals(RENDER_RESOURCE_LIST, name)) {
                        mLoadedDataSuccess = true;
                        mDataList.clear();
                        VoiceSearchConfig.getInstance().updateVoiceSearchResourceConfig(directive.toString());
                    }
                    VoiceSearchResourceResult voiceSearchResourceResult =
                            new Gson().fromJson(directive.toString(), VoiceSearchResourceResult.class);
                    // The timeout is cancelled before rendering, so a slow reply that still
                    // matches the current dialog id does not also show the failed layout.
                    mHandler.removeCallbacks(mFailRunnable);
                    handleFeedResourcePayload(voiceSearchResourceResult.payload);
                    mIsFirstLoadData = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private final OnMultiItemClickListeners<VoiceSearchResourceBean.ResourceItemBean> mOnMultiItemClickListeners = new OnMultiItemClickListeners<VoiceSearchResourceBean.ResourceItemBean>() {
        @Override
        public void onItemClick(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean data, int position, int itemViewType) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getContext() == null || !HomeFeedRootView.this.isAttachedToWindow()) {
                return;
            }
            // Clicks are handled only when the position is inside mDataList. Type 3 items go
            // through handleLinkUrl; type 5 news items need a news id, then send a click statistic
            // and open the news detail page. Other types take no action here.
            if (mDataList != null && mDataList.size() > position) {
                MtjSdk.sendEvent(getContext(), "70019", "类型", "普通");
                Console.log.d(TAG, "onItemClick: " + position);
                if (itemViewType == 3) { //普通
                    handleLinkUrl(data);
                } else if (itemViewType == 5) { //新闻

                    if (data.getCardContent() == null || TextUtils.isEmpty(data.getCardContent().getNewsId())) {
                        return;
                    }
                    String urlDealed = "native://activity/com.baidu.voicesearch.feed.ui.activity.FeedNewsDetailActivity?newsId=" + data.getCardContent().getNewsId();


                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                            null, ChatFlowMtj.getClickResourceData("homeFeed",data.getCardContent().getTitle(),urlDealed), null);


                    LaunchpadUtils.dealwithLaunchUrl(getContext(), urlDealed);
                }
            }
        }
    };
    /**
     * Drives the player row's play button. While the player is playing or paused on music, the
     * button toggles play and pause, with a click statistic only when resuming. While it holds
     * other content, it replays the stored music url if mMusicBean has one, restoring the saved
     * player info first; otherwise it opens the group's first link. When the player is in any
     * other state, the first link is opened.
     */
    private OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean> mMusicPlayClickListener = new OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean>() {
        @Override
        public void onItemChildClick(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean data, int position) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getContext() == null || !HomeFeedRootView.this.isAttachedToWindow()) {
                return;
            }
            Console.log.i(TAG, "mMusicPlayClickListener: " + position);
            if (data.getType() == HomeFeedResourceDetailAdapter.RESOURCE_PLAYER) {
                if (DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PLAYING ||
                        DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                    if (isMusicNow()) {
                        if (DcsMediaPlayer.getInstance().getPlayState() == IMediaPlayer.PlayState.PAUSED && mMusicBean != null) {
                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                                    null, ChatFlowMtj.getClickResourceData("homeFeed","music_player_" + mMusicBean.getName(),mMusicBean.getLinkUrl()), null);
                        }
                        DcsMediaPlayer.getInstance().playOrPause();
                    } else {
                        if (mMusicBean == null || TextUtils.isEmpty(mMusicBean.getTag())) {
                            VoiceSearchResourceBean.ResourceItemBean elementItem = ArrayUtils.getElement(data.getList(), 0);
                            if (elementItem != null) {
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(elementItem.getLinkUrl(), null, null);

                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                                        null, ChatFlowMtj.getClickResourceData("homeFeed","music_player_" + elementItem.getName(),elementItem.getLinkUrl()), null);
                            }
                        } else {
                            AudioManager.getInstance().setLastPlayerInfo(mLastMusicInfo);
                            DcsMediaPlayer.getInstance().play(mMusicBean.getTag());
                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                                    null, ChatFlowMtj.getClickResourceData("homeFeed","music_player_" + mMusicBean.getName(),mMusicBean.getLinkUrl()), null);
                        }
                    }
                } else {
                    VoiceSearchResourceBean.ResourceItemBean elementItem = ArrayUtils.getElement(data.getList(), 0);
                    if (elementItem != null) {
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(elementItem.getLinkUrl(), null, null);

                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                                null, ChatFlowMtj.getClickResourceData("homeFeed","music_player_" + elementItem.getName(),elementItem.getLinkUrl()), null);
                    }
                }
            }
        }
    };
    /**
     * Handles the change button on RESOURCE_TITLE rows by replacing the shown items with the next
     * displayItemCount items of the stored group list, wrapping round. Example: 6 stored items,
     * display count 4, startCount 4 shows items 4, 5, 0, 1 and leaves startCount at 8. The next
     * click starts at 8 % 6 = 2 and shows 2 to 5.
     */
    private OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean> mOnItemChildChangeClickListener = new OnItemChildClickListener<VoiceSearchResourceBean.ResourceItemBean>() {
        @Override
        public void onItemChildClick(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean data, int position) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getContext() == null || !HomeFeedRootView.this.isAttachedToWindow()) {
                return;
            }
            Console.log.i(TAG, "onItemClick: " + position);
            if (data.getType() == HomeFeedResourceDetailAdapter.RESOURCE_TITLE) {
                List<VoiceSearchResourceBean.ResourceItemBean> discoveryBaseBeans = mDataHashMap.get(data.getTitle());
                // Only acts when the group has more stored items than it shows; otherwise there is
                // nothing to rotate.
                if (discoveryBaseBeans != null && discoveryBaseBeans.size() > data.getDisplayItemCount()) {
                    Console.log.i(TAG, "discoveryBaseBeans: " + discoveryBaseBeans.size() + ", data.getLinkItemCount() = " + data.getDisplayItemCount());

                    int replaceStartCount = -1;

                    // The group's shown items are taken to sit right after the first row in
                    // mDataList whose title matches the clicked row's title.
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (TextUtils.equals(mDataList.get(i).getTitle(), data.getTitle())) {
                            replaceStartCount = i + 1;
                            Console.log.i(TAG, "replaceStartCount = " + replaceStartCount);
                            break;
                        }
                    }
                    int startCount = data.getStartCount();
                    Console.log.i(TAG, "startCount = " + startCount);
                    for (int i = replaceStartCount; i < replaceStartCount + data.getDisplayItemCount(); i++) {
                        VoiceSearchResourceBean.ResourceItemBean resourceItemBean = discoveryBaseBeans.get(startCount % discoveryBaseBeans.size());
                        resourceItemBean.setType(HomeFeedResourceDetailAdapter.RESOURCE_FLAG);
                        mDataList.set(i, resourceItemBean);
                        startCount++;
                    }
                    // The advanced start index is saved on the title row so the next click
                    // continues from there.
                    data.setStartCount(startCount);
                    mDataList.set(replaceStartCount - 1, data);
                    mAdapter.setDataOnly(mDataList);
                    mAdapter.notifyItemRangeChanged(replaceStartCount, replaceStartCount + 4);
                }
            }
        }
    };
    /**
     * Banner entries that need login open the QR login activity when the user is not logged in.
     * Otherwise a statistic is sent and the link is opened, if there is one.
     */
    private HomeFeedResourceDetailAdapter.OnBannerItemClickListener mOnBannerItemClickListener = new HomeFeedResourceDetailAdapter.OnBannerItemClickListener() {
        @Override
        public void bannerItemClick(int position, VoiceSearchResourceBean.ResourceItemBean resourceItemBean) {
            if (resourceItemBean.isNeedLogin() && !AccountManager.getInstance().isLogin()) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                return;
            }
            MtjSdk.sendEvent(getContext(), "70019", "类型", "banner");
            if (!TextUtils.isEmpty(resourceItemBean.getLinkUrl())) {
                handleLinkUrl(resourceItemBean);
            }
        }
    };


    /**
     * Registered on the load-failed layout in onViewCreated.
     */
    @Override
    public void onClick(View view) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
    }

    /**
     * handleLinkUrl
     *
     * @param bean
     */
    private void handleLinkUrl(VoiceSearchResourceBean.ResourceItemBean bean) {

        // Each opened link first sends a click statistic with the item's name and link.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=resource_click",
                null, ChatFlowMtj.getClickResourceData("homeFeed",bean.getName(),bean.getLinkUrl()), null);

        // Items flagged to open a new page show the link inside the resource detail activity;
        // others launch the link directly with the item name.
        if (bean.isLinkToNewPage()) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.chatflow.ui.activity.VoiceSearchResourceDetailActivity?linkUrl=" + bean.getLinkUrl());
        } else {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), bean.getLinkUrl(), bean.getName());
        }
        handleSendOOBEMark();
    }

    /**
     * True only when the last player info has content of type MUSIC or MUSIC_VIDEO; false when it
     * is missing.
     */
    private boolean isMusicNow() {
        boolean isNow = false;

        RenderPlayerInfoPayload lastPlayerInfo = AudioManager.getInstance().getLastPlayerInfo();

        if (lastPlayerInfo != null && lastPlayerInfo.getContent() != null) {
            String audioItemType = lastPlayerInfo.getContent().getAudioItemType();
            if ("MUSIC_VIDEO".equals(audioItemType) || "MUSIC".equals(audioItemType)) {
                isNow = true;
            }
        }
        return isNow;
    }


    /**
     * OOBE打标
     */
    private void handleSendOOBEMark() {
        // Runs only while the stored flag is false. The trigger is sent 400 ms later and only if
        // the SDK is initialised by then.
        boolean oobeRequest = (boolean) SharePreferenceUtil.get(SP_KEY_OOBE, false);
        if (!oobeRequest) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DuerSdkManager.isInited()) {
                        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(DCS_OOBE_MARK);
                    }
                }
            }, 400);
        }
    }

    /**
     * 监听某一个控件的attach和detach事件。
     */
    private RecyclerView.OnChildAttachStateChangeListener mOnChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            Console.log.i(TAG, "onChildViewAttachedToWindow");
            // The listener removes itself on the first attached child, so the first screen's items
            // are collected only once. The delay lets the first layout finish before visible
            // positions are read.
            mResourceDetailRcv.removeOnChildAttachStateChangeListener(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    // Skips collection if the view has been detached from the window during the
                    // delay.
                    if (!isAttachedToWindow()) {
                        return;
                    }
                    addMtjResource();
                }
            }, ADD_FIRST_PAGER_RESOURCE_TIME);

        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };


    protected void registerEventBus() {
        // Guarded so calling it again does not make EventBus throw for a subscriber that is
        // already registered; unregisterEventBus is guarded the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void postEvent(Object obj) {
        EventBus.getDefault().post(obj);
    }
}
