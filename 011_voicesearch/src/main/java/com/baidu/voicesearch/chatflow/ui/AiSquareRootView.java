/*
 * Shows the AI square feed: a RecyclerView of content cards under two headers. The first header
 * holds the loading, failure and empty panels, and the second shows either login buttons or the
 * user's profile card. Pages are requested by sending link-clicked events through the SDK from
 * DuerSdkManager, and each page request gets a fresh dialog request id. The directive listener
 * accepts only a RenderAiSquare reply carrying the latest id and hands it to
 * handleAISquarePayload; mFailRunnable fires after REQUEST_TIME if no accepted reply cancels it.
 * Scroll callbacks collect visible items for a delayed exposure report, window visibility changes
 * time the visit, EventBus subscribers react to login, logout and profile changes, and a player
 * listener spins the music icon. onCreateView, run from the constructor, registers every listener,
 * and onPluginViewDestory removes them.
 */
package com.baidu.voicesearch.chatflow.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.ChatFlowModule;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.aisquare.AISquareAdapter;
import com.baidu.voicesearch.chatflow.aisquare.AISquareStatistic;
import com.baidu.voicesearch.chatflow.aisquare.bean.ContentBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.InteractBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.RenderAiSquarePayload;
import com.baidu.voicesearch.chatflow.aisquare.bean.UserBean;
import com.baidu.voicesearch.chatflow.aisquare.utils.AISquareUtils;
import com.baidu.voicesearch.core.ApplicationStatus;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.bean.DuDuBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLoginEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * AI广场rootview
 */
public class AiSquareRootView extends PluginBaseView implements View.OnClickListener, OnLoadMoreListener {
    public static final String TAG = "AiSquareRootView";

    private static final String VOICE_SEARCH_URL = "native://activity/com.baidu.voicesearch.chatflow.ui.activity.VoiceSearchActivity?";
    /**
     * First-page request address, asking for page 1 with page size 10; sendLinkClickEvent appends
     * cuid and version query parameters to it.
     */
    private static final String LINK_URL = "dueros://00000000-0000-0000-0000-000000000000/ai/square/index?page=1&pageSize=10";

    /**
     * Milliseconds to wait for a page reply before mFailRunnable shows the failure state; 8000
     * means 8 s.
     */
    private final int REQUEST_TIME = 8000;

    /**
     * Created and started in onCreateView and destroyed in onPluginViewDestory.
     */
    private ChatFlowModule flowModule;
    private RecyclerView mAISquareRv;
    private LinearLayoutManager mLayoutManager;
    private AISquareAdapter mAdapter;
    private View mJumpView;

    private View loginRootView;
    private View duInfoView;
    private View changeBgView;
    private AutoLoadImageView duduBgView;
    private AutoLoadImageView iconView;
    private TextView nameView;
    private TextView bindView;

    /**
     * Profile from the latest page payload, updated in place by onDuDuEvent. It is null until the
     * first payload arrives, and until then the profile-page tap and onDuDuEvent return early.
     */
    private UserBean userBean;
    /**
     * A Handler built with no arguments is bound to the looper of the thread constructing the
     * view. The request timeout, the exposure report and the account query are all posted here, so
     * removeCallbacks with the same runnable cancels the pending copy.
     */
    private final Handler mHandler = new Handler();
    private DcsMediaPlayer mDcsMediaPlayer = DcsMediaPlayer.getInstance();
    private ChatFlowDuHeaderView mDuHeaderView;
    private View mLoadingLayout;
    private RelativeLayout mLoadingFailedRl;
    private RelativeLayout mEmptyRl;
    private AutoLoadImageView mMusicIconAiv;
    private AutoLoadImageView mAvatarIv;
    /**
     * Address of the next page from the latest payload; empty means no further pages, which makes
     * onLoadMore send nothing.
     */
    private String nextPageUrl = "";
    /**
     * Accumulates every received item, and its emptiness decides whether a payload replaces the
     * adapter data or is appended. Login and logout clear it, so the next reply starts the list
     * over.
     */
    private List<ContentBean> mDataList = new ArrayList<>();
    /**
     * True until the first payload is handled. While it is true, failures and empty results show
     * the header panels instead of the adapter's footer views.
     */
    private boolean mIsFirstLoadData = true;
    /**
     * Id of the most recent page request; only a RenderAiSquare directive carrying this id is
     * accepted, so replies to superseded requests are ignored.
     */
    private String mDcsDialogId = "";
    /**
     * True until the first drag. The first drag keeps the exposures collected from the initial
     * display instead of discarding them.
     */
    private boolean mIsFirstResourceShow = true;
    /**
     * Idle time in milliseconds before collected exposures are reported.
     */
    private final int MTJ_DELAY_TIME = 800;
    private final int ADD_FIRST_PAGER_RESOURCE_TIME = 100;
    /**
     * Exposure records waiting to be reported, unique by content id and position. The list is
     * emptied after each report, when a later drag starts, and when the window is hidden after the
     * first drag.
     */
    private final CopyOnWriteArrayList<AISquareStatistic.Resource> mResources = new CopyOnWriteArrayList<>();
    /**
     * Whether the profile background image is at its tall 160 dp height rather than 80 dp.
     */
    private boolean mIsExpand = false;
    /**
     * Set once a page reply has been handled; it stops a later DcsLoginEvent from requesting
     * again.
     */
    private boolean mHasLoadedData = false;
    /**
     * Time the window last became visible; it stays -1 until then, so reportPageShow sends nothing
     * before the first show.
     */
    private long mEnterTimeStamp = -1;
    private ObjectAnimator mRotationAnimator;
    private MusicMediaPlayerListener mMusicMediaPlayerListener;

    public AiSquareRootView(Context context) {
        this(context,null);
    }

    public AiSquareRootView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The whole view tree is built during construction, so every field set in onCreateView is
     * ready before any lifecycle callback reaches this view.
     */
    public AiSquareRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    protected void initView(Context context) {

    }

    /**
     * Creates the chat flow module, inflates the layout into this view and wires the list, both
     * headers and the adapter, then registers for events and directives. The first page is
     * requested here only when the SDK is already initialized and connected; otherwise
     * onDcsLoginEvent starts it later.
     */
    protected void onCreateView(Context context) {
        flowModule = new ChatFlowModule();
        flowModule.onCreate(getContext());

        // Passing this as the root attaches the inflated layout directly to the view.
        View rootView = View.inflate(context, R.layout.chatflow_fragment_ai_square, this);

        mMusicIconAiv = (AutoLoadImageView) rootView.findViewById(R.id.aiv_music_icon);
        mMusicIconAiv.setOnClickListener(this);

        mAISquareRv = (RecyclerView) rootView.findViewById(R.id.ai_square_rv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mAISquareRv.setLayoutManager(mLayoutManager);

        // Turning off change animations lets notifyItemChanged, used when like and collect counts
        // are synced, rebind a card in place without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator)mAISquareRv.getItemAnimator();
        if(animator != null){
            animator.setSupportsChangeAnimations(false);
        }

        mJumpView = rootView.findViewById(R.id.create_iv);
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the fast-click window are dropped.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // The linkUrl value is already percent-encoded; only the device suffix from
                // BuildConfigUtils.getDevice varies at run time.
                String linkUrl = "native://activity/com.baidu.voicesearch.chatflow.ui.activity" +
                        ".VoiceSearchResourceDetailActivity?" +
                        "linkUrl=" + "dueros%3A%2F%2F00000000-0000-0000-0000-000000000000%2Fresource%2Faggregation%3Fname%3DAI%E5%8D%87%E7%BA%A7%E4%B8%93%E6%A0%8F_" + BuildConfigUtils.getDevice();
                LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
            }
        });

        // The adapter starts without data; setNewData fills it from the first payload.
        mAdapter = new AISquareAdapter(getContext(), null);
        mAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);

        // This header holds the loading, failure and empty panels used before any list data
        // arrives. It is added ahead of the profile header, and both sit before the data items,
        // which is why positions are offset by getHeaderCount later.
        mDuHeaderView = new ChatFlowDuHeaderView(getContext());
        mDuHeaderView.addListeners();
        mLoadingLayout = mDuHeaderView.findViewById(R.id.ll_loading_root);
        mLoadingFailedRl = (RelativeLayout) mDuHeaderView.findViewById(R.id.rl_loading_fail);
        mEmptyRl = (RelativeLayout) mDuHeaderView.findViewById(R.id.rl_loading_empty);
        // A tap on the failure panel reaches onClick, which retries the first request.
        mLoadingFailedRl.setOnClickListener(this);
        mAdapter.addHeaderView(mDuHeaderView);
        mAdapter.addHeaderView(addDuDuHeaderView());

        // Footer states for paging: a loading layout while a page is pending, a failure layout on
        // timeout, and a bare View once the end is reached, so nothing visible shows below the
        // last card.
        mAdapter.setLoadingView(R.layout.chatflow_load_loading_layout);
        mAdapter.setLoadFailedView(R.layout.chatflow_load_failed_layout);
        mAdapter.setLoadEndView(new View(getContext()));
        mAdapter.setOnLoadMoreListener(this);

        mAdapter.setPageSize(2);
        mAISquareRv.setAdapter(mAdapter);

        mAISquareRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step records the cards now on screen; addResourceBean drops
                // repeats.
                addMtjResource();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag discards the exposures gathered since the last report, except on the
                // very first drag, so items visible when the page first showed are kept. Coming to
                // rest schedules the report MTJ_DELAY_TIME later.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsFirstResourceShow) {
                            // Cancels a report scheduled by the previous idle state, so only a
                            // pause longer than 800 ms produces one.
                            mHandler.removeCallbacks(mtjRunnable);
                            mResources.clear();
                        }

                        mIsFirstResourceShow = false;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:

                        mHandler.postDelayed(mtjRunnable, MTJ_DELAY_TIME);
                        break;
                }
            }
        });
        // Both registrations come before initRequest, so the reply directive and later login
        // events have a receiver.
        registerEventBus();
        addDirectiveReceivedListener();

        // When the SDK is not ready yet, the first request waits for DcsLoginEvent.
        if (DuerSdkManager.isInited() && DuerSdkManager.getDuerSdk().isConnected() && !mHasLoadedData) {
            initRequest();
        }

        SkinEngine.get().injectSkin(this);

        initMedia();
        // Removing the runnable first keeps at most one account query pending; this one runs 3 s
        // after creation.
        mHandler.removeCallbacks(duduSyncRunnable);
        mHandler.postDelayed(duduSyncRunnable, 3000);
    }

    /**
     * Registers the player listener and builds a linear 4 s spin that repeats forever. It then
     * matches the icon to the current playback state, because a track may already be playing when
     * the view is created.
     */
    private void initMedia() {
        mMusicMediaPlayerListener = new MusicMediaPlayerListener();
        mDcsMediaPlayer.addMediaPlayerListener(mMusicMediaPlayerListener);

        //图标转动动画
        mRotationAnimator = ObjectAnimator.ofFloat(mMusicIconAiv, "rotation", 0f, 360f);
        mRotationAnimator.setDuration(4000);//设置动画持续时间
        mRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数，INFINITE表示无限循环
        mRotationAnimator.setRepeatMode(ObjectAnimator.RESTART);//动画重复模式
        mRotationAnimator.setInterpolator(new LinearInterpolator());//设置匀速变化

        //同步播放器的播放状态
        mMusicIconAiv.setVisibility(mDcsMediaPlayer.isPlaying() ? View.VISIBLE : View.GONE);
        ApplicationStatus.getInstance().setIsHomeFeedMusicViewVisible(mDcsMediaPlayer.isPlaying());
        if (mDcsMediaPlayer.isPlaying()) {
            mRotationAnimator.start();
        }
    }

    /**
     * Inflates the profile header, caches its login and info parts and the background image, and
     * wires the background and publish taps. It then sets up the login buttons and returns the
     * view that becomes the second adapter header.
     */
    private View addDuDuHeaderView(){
        View headrView = View.inflate(getContext(), R.layout.chatflow_dudu_header_layout,null);
        // Inflating with a null parent drops the layout's own layout params, so a full width and
        // wrap-content height are set here.
        headrView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        loginRootView = headrView.findViewById(R.id.chatflow_dudu_login_view);
        duInfoView = headrView.findViewById(R.id.chatflow_dudu_info_view);
        changeBgView = headrView.findViewById(R.id.chatflow_dudu_change_bg_view);
        // The background image sits inside the info view and is resized by onDuduBgAnim on each
        // tap.
        duduBgView = (AutoLoadImageView)duInfoView.findViewById(R.id.chatflow_dudu_bg);
        duduBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDuduBgAnim();
            }
        });

        duInfoView.findViewById(R.id.chatflow_dudu_publish_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.aidraw.gallery.entry.GalleryEntryActivity?filter_publish=1");
            }
        });

        initLoginView(loginRootView);
        return headrView;
    }

    /**
     * Animates the background height between 80 dp and 160 dp over 200 ms, choosing the direction
     * from mIsExpand, and flips the flag right after start. For example, with the flag false the
     * image grows from 80 to 160 dp and the flag becomes true. The next tap shrinks it back to 80
     * dp and the flag turns false.
     */
    private void onDuduBgAnim(){
        ValueAnimator animator = ValueAnimator.ofInt(ScreenUtil.dp2px(getContext(),mIsExpand?160:80),ScreenUtil.dp2px(getContext(),mIsExpand?80:160));
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mIsExpand){
                    changeBgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This callback runs after the flag was flipped, so a true value means the image
                // has just reached 160 dp, and the change-background button appears only then.
                if(mIsExpand){
                    changeBgView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is a pixel height; writing it into the layout params and
                // requesting layout resizes the image on every frame.
                int height = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = duduBgView.getLayoutParams();
                layoutParams.height = height;
                duduBgView.setLayoutParams(layoutParams);
                duduBgView.requestLayout();
            }
        });
        animator.start();
        mIsExpand = !mIsExpand;
    }

    /**
     * Wires the two login buttons and chooses which part of the header shows. The profile card
     * shows when DuDuAccount.hasDudu is true; otherwise the login panel shows, with button labels
     * chosen by account login state.
     */
    private void initLoginView(View loginRootView){
        Button noBaiduBtn = (Button)loginRootView.findViewById(R.id.chatflow_dudu_guest_btn);
        noBaiduBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String dudutUrl = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity";
                String guestUrl = "native://activity/com.baidu.voicesearch.dudu.DuDuCreateActivity";
                // A logged-in user goes to the main page, a guest to the creation page.
                LaunchpadUtils.dealwithLaunchUrl(getContext(),AccountManager.getInstance().isLogin() ? dudutUrl : guestUrl);
            }
        });

        Button baiduBtn = (Button)loginRootView.findViewById(R.id.chatflow_dudu_baidu_btn);
        baiduBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),"native://activity/com.baidu.voicesearch.user.QrActivity");
            }
        });

        if(DuDuAccount.hasDudu()){
            this.loginRootView.setVisibility(View.GONE);
            duInfoView.setVisibility(View.VISIBLE);
        } else {
            this.loginRootView.setVisibility(View.VISIBLE);
            duInfoView.setVisibility(View.GONE);

            boolean isLogoned = AccountManager.getInstance().isLogin();
            // When the account is already logged in, the account button is disabled and given the
            // disabled shape, leaving the other button as the way in.
            if(isLogoned){
                noBaiduBtn.setText("登录同学号");
                baiduBtn.setText("百度账号已登录");
                baiduBtn.setEnabled(false);
                baiduBtn.setBackgroundResource(R.drawable.chatflow_disable_shape);
            } else {
                noBaiduBtn.setText("新的同学号");
                baiduBtn.setText("通过百度账号登录");
                baiduBtn.setEnabled(true);
                baiduBtn.setBackgroundResource(R.drawable.chatflow_button_shape);
            }
        }
    }

    /**
     * Fills the profile card from userBean and attaches its click handlers again; each call
     * replaces the earlier listeners, because a view keeps only one click listener. Fields that
     * need userBean are skipped when it is null, leaving the earlier text and images in place.
     */
    private void updateDuInfoView(View duInfoView){
        duInfoView.findViewById(R.id.user_info_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile page opens only when checkDuduAndJump returns true and a profile has
                // been received.
                if(!AISquareUtils.checkDuduAndJump()){
                    return;
                }

                if(userBean == null){
                    return;
                }

                // Profile fields are appended as query parameters to the native activity address,
                // and Uri.Builder encodes each value.
                Uri.Builder builder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.DuDuCenterActivity").buildUpon();
                builder.appendQueryParameter("image",userBean.image);
                builder.appendQueryParameter("name",userBean.name);
                builder.appendQueryParameter("follow",String.valueOf(userBean.followCount));
                builder.appendQueryParameter("duId",String.valueOf(userBean.duId));
                builder.appendQueryParameter("background",userBean.backgroundImage);
                LaunchpadUtils.dealwithLaunchUrl(getContext(),builder.toString());
            }
        });

        iconView = (AutoLoadImageView)duInfoView.findViewById(R.id.chatflow_dudu_icon_view);
        nameView = (TextView)duInfoView.findViewById(R.id.chatflow_dudu_name_view);
        TextView interestView = (TextView)duInfoView.findViewById(R.id.chatflow_center_interest);
        if(userBean != null){
            interestView.setText("关注 "+AISquareUtils.getCountStr(userBean.followCount));
        }

        interestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),"native://activity/com.baidu.voicesearch.dudu.DuDuFollowActivity");
            }
        });

        TextView fansView = (TextView)duInfoView.findViewById(R.id.chatflow_dudu_fans_view);
        bindView = (TextView)duInfoView.findViewById(R.id.chatflow_dudu_bind_view);
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.chatflow_dudu_guest_bind_tips));
        // Characters 11 to 17 of the tip string are drawn in the highlight color. The range is
        // fixed, so it has to be kept in step with the text of the string resource.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDC300")),11,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindView.setText(spannableString);
        // The bind tip shows only to users who are not logged in.
        bindView.setVisibility(AccountManager.getInstance().isLogin() ? View.GONE :View.VISIBLE);
        bindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),"native://activity/com.baidu.voicesearch.user.QrActivity");
            }
        });

        changeBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Without a profile, the background page opens with no parameters.
                if(userBean != null){
                    url = Uri.parse("native://activity/com.baidu.voicesearch.dudu.DuDuBackGroundActivity").buildUpon()
                            .appendQueryParameter("name", userBean.name)
                            .appendQueryParameter("image", userBean.image)
                            .appendQueryParameter("background", userBean.backgroundImage)
                            .build().toString();
                } else {
                    url = "native://activity/com.baidu.voicesearch.dudu.DuDuBackGroundActivity?";
                }
                LaunchpadUtils.dealwithLaunchUrl(getContext(),url);
            }
        });

        if(userBean != null){
            fansView.setText(AISquareUtils.getCountStr(userBean.followedCount));
            // Glide crops the avatar to a circle and shows the default avatar while loading and on
            // error.
            Glide.with(getContext()).load(userBean.image)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.chatflow_feed_default_avatar)
                    .error(R.drawable.chatflow_feed_default_avatar)
                    .into(iconView);

            nameView.setText(userBean.name);
            duduBgView.setImageUrlWithoutCorner(userBean.backgroundImage);
        }
    }

    /**
     * Applies a profile change event to the cached userBean, doing nothing until a page payload
     * has set it. A positive duNumber shows the refreshed card; otherwise the login panel is
     * rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuDuEvent(CommonEvent.DuDuEvent event) {
        Console.log.i(TAG, "(duEvent) !");
        if (userBean == null) {
            return;
        }

        DuDuBean bean = event.duBean;
        // When the stored background was non-empty and differs from the new one, mIsExpand is
        // forced true, so onDuduBgAnim shrinks the image from 160 to 80 dp and clears the flag.
        if (!TextUtils.isEmpty(userBean.backgroundImage) && !userBean.backgroundImage.equals(bean.backgroundImage)) {
            mIsExpand = true;
            onDuduBgAnim();
        }

        // The profile is changed in place, so later opens of the profile and background pages
        // carry the new values.
        userBean.duId = bean.duNumber;
        userBean.name = bean.name;
        userBean.image = bean.icon;
        userBean.backgroundImage = bean.backgroundImage;

        if (bean.duNumber > 0) {
            loginRootView.setVisibility(View.GONE);
            duInfoView.setVisibility(View.VISIBLE);
            updateUserInfo(duInfoView);
        } else {
            initLoginView(loginRootView);
        }
    }

    /**
     * Rebinds the card, then sets the avatar again through AutoLoadImageView and uses a fixed
     * default background address when the profile has none. It returns early if either the view or
     * the profile is missing.
     */
    private void updateUserInfo(View duInfoView){
        if (duInfoView == null || userBean == null) {
            return;
        }

        updateDuInfoView(duInfoView);

        iconView.setImageUrl(userBean.image, true);
        nameView.setText(userBean.name);
        bindView.setVisibility(AccountManager.getInstance().isLogin() ? View.GONE :View.VISIBLE);

        String bgUrl = userBean.backgroundImage;
        if (TextUtils.isEmpty(bgUrl)) {
            bgUrl = "https://static.example/image/watch-dudu/icon/ic_default_bg.png";
        }
        duduBgView.setImageUrlWithoutCorner(bgUrl);
    }

    /**
     * Asks the SDK for the current account number by sending a query link. It is posted 3 s after
     * creation and again each time the window becomes visible. Without an initialized SDK it does
     * nothing, and in auto debug mode the send waits a further 4 s.
     */
    private final Runnable duduSyncRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DuerSdkManager.isInited()) {
                return;
            }

            //自动调试模式下延迟发送
            if (DebugUtils.isAutoOpenDebug()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://00000000-0000-0000-0000-000000000000/du/number/query", null, null);
                    }
                },4000);
            } else {
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://00000000-0000-0000-0000-000000000000/du/number/query", null, null);
            }
        }
    };

    /**
     * Sends the collected exposures as one statistics event tagged recommendFeed and empties the
     * list after the send attempt. If the SDK is not initialized it returns before clearing, so
     * the exposures carry over to the next run.
     */
    private final Runnable mtjRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DuerSdkManager.isInited()) {
                return;
            }

            if (mResources.size() > 0) {
                Console.log.d(TAG, "send mtj mResources size = " + mResources.size());
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://00000000-0000-0000-0000-000000000000/watchEventStatistics?source=ai_square_show", null, AISquareStatistic.getShowResourceParams("recommendFeed", mResources), null);
            }

            mResources.clear();
        }
    };

    /**
     * Records adapter positions from the first visible one up to, but not including, the last
     * visible one, keeping only positions below the adapter's data count. Example: first 0, last 3
     * and data count 10 record positions 0, 1 and 2; with a data count of 2, only 0 and 1.
     */
    private void addMtjResource() {
        int position = mLayoutManager.findFirstVisibleItemPosition();
        int lastPostion = mLayoutManager.findLastVisibleItemPosition();
        Console.log.d(TAG, "onScrollStateChanged:position = " + position + ",LastVisibleItemPosition:" + lastPostion);
        int dataCount = mAdapter.getDataCount();
        for (int i = position; i < lastPostion; i++) {
            if (i < dataCount) {
                ContentBean bean = (ContentBean) mAdapter.getItem(i);
                addResourceBean(bean.id, i);
            }
        }
    }

    /**
     * A linear search looks for an entry with the same id and position, skipping null entries; i
     * reaching the size means no match, and only then is a record appended. Example: adding (7, 3)
     * twice leaves one entry, while (7, 4) adds a second.
     */
    private void addResourceBean(long id, int pos) {
        int i = 0;
        for (; i < mResources.size(); i++) {
            if (mResources.get(i) != null && mResources.get(i).id == id && mResources.get(i).pos == pos) {
                break;
            }
        }

        if (i >= mResources.size()) {
            mResources.add(new AISquareStatistic.Resource(id, pos));
        }
    }

    /**
     * Runs REQUEST_TIME after a request unless an accepted reply removed it. Before the first
     * payload it swaps the loading panel for the failure panel, whose tap retries; later it
     * switches the list footer to the failure view.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onPluginViewCreate(Context context) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent event) {

    }

    @Override
    public void onPluginViewResume(Context context) {
        super.onPluginViewResume(context);
        Console.log.i(TAG, "onPluginViewResume");
        if(mDuHeaderView != null){
            mDuHeaderView.setViewVisible();
        }
    }

    @Override
    public void onPluginViewStop(Context context) {
        super.onPluginViewStop(context);
        Console.log.i(TAG, "onPluginViewStop");
        if(mDuHeaderView != null){
            mDuHeaderView.setViewUnVisible();
        }
    }

    /**
     * Undoes the registrations made in onCreateView and initMedia: the directive listener, the
     * player listener, the module, EventBus and the status header's listeners.
     */
    public void onPluginViewDestory(Context context) {
        removeDirectiveReceivedListener();
        mDcsMediaPlayer.removeMediaPlayerListener(mMusicMediaPlayerListener);
        flowModule.onDestroy();
        unregisterEventBus();
        if(mDuHeaderView != null){
            mDuHeaderView.removeListeners();
        }
    }

    /**
     * On becoming visible it sets the request product version, applies like and collect changes
     * saved in shared preferences, starts the page timer and runs the account query at once,
     * replacing any pending one. On becoming hidden it drops a pending exposure report, discards
     * collected exposures unless the first drag has not happened yet, and reports time on the
     * page.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Console.log.i(TAG, "onWindowVisibilityChanged: " + visibility);
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            setViewVisible();
            notifyByStatusFromSp();
            recordPageShow();
            mHandler.removeCallbacks(duduSyncRunnable);
            mHandler.post(duduSyncRunnable);
        } else {
            mHandler.removeCallbacks(mtjRunnable);
            if (!mIsFirstResourceShow) {
                mResources.clear();
            }
            reportPageShow();
        }
    }

    private void recordPageShow(){
        mEnterTimeStamp = System.currentTimeMillis();
    }

    /**
     * Sends whole seconds between the last show and now; for example, 65,400 ms gives 65. Nothing
     * is sent before the first show or unless the current time is later than the recorded one.
     */
    private void reportPageShow(){
        long leaveTimeStamp = System.currentTimeMillis();
        if(mEnterTimeStamp > 0 && leaveTimeStamp > mEnterTimeStamp){
            long duration = (leaveTimeStamp - mEnterTimeStamp) / 1000;
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://00000000-0000-0000-0000-000000000000/watchEventStatistics?source=ai_square_page", null, AISquareStatistic.getPageResourceData("recommendFeed", (int)duration), null);
        }
    }

    /**
     * Writes a static field in HttpConfig, so the value applies to every request that reads
     * PRODUCT_VERSION, not only this view's.
     */
    protected void setViewVisible() {
        HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * 自动调试模式下首次请求延迟发送
     */
    private void initRequest() {
        Console.log.i(TAG, "initRequest");
        // Once a payload has been handled, mIsFirstLoadData is false and requests go out at once,
        // even in debug mode.
        if (DebugUtils.isAutoOpenDebug() && mIsFirstLoadData) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLinkClickEvent();
                }
            }, 4000);
        } else {
            sendLinkClickEvent();
        }
    }

    /**
     * Starts the first request once the SDK reports a login, unless a page has already been
     * received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsLoginEvent(DcsLoginEvent event) {
        if (mHasLoadedData) {
            return;
        }

        initRequest();
    }

    /**
     * Logout and login both clear the local list and request the first page again, so the next
     * payload replaces the adapter data instead of being appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        Console.log.i(TAG, "(onLogoutEvent) Logout!");
        mDataList.clear();
        initRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        mDataList.clear();
        initRequest();
    }

    /**
     * Sends the first-page link with the device id and app version code and stores a new dialog
     * request id, so only its reply is accepted. It then restarts the timeout; removing the old
     * mFailRunnable first means back-to-back requests leave a single timer measured from the
     * latest one.
     */
    private void sendLinkClickEvent() {
        String linkUrl = LINK_URL + "&cuid=" + DeviceIdUtils.getStandbyDeviceId() + "&version=" + DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
        mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(linkUrl, null, null, mDcsDialogId);
        mHandler.removeCallbacks(mFailRunnable);
        mHandler.postDelayed(mFailRunnable, REQUEST_TIME);
    }

    /**
     * Applies one page reply: it updates the profile header, stores the next page address, hides
     * the loading and failure panels, then replaces or appends the list data.
     */
    private void handleAISquarePayload(RenderAiSquarePayload aiSquarePayload) {
        Console.log.i(TAG, "RenderAiSquarePayload...");
        mJumpView.setVisibility(View.VISIBLE);

        userBean = aiSquarePayload.userInfo;
        // A positive duId shows the profile card; otherwise the login panel is rebuilt for the
        // current login state.
        if(userBean != null && userBean.duId > 0){
            loginRootView.setVisibility(View.GONE);
            duInfoView.setVisibility(View.VISIBLE);
            updateDuInfoView(duInfoView);
        } else {
            initLoginView(loginRootView);
        }

        nextPageUrl = aiSquarePayload.nextPage;
        mLoadingLayout.setVisibility(GONE);
        mLoadingFailedRl.setVisibility(GONE);
        // No next page means this reply is the last one, so the footer switches to the blank end
        // view.
        if (TextUtils.isEmpty(nextPageUrl)) {
            mAdapter.loadEnd();
        }

        if (aiSquarePayload.list != null && aiSquarePayload.list.size()>0) {
            List<ContentBean> list = aiSquarePayload.list;

            // An empty local list means a first page, or a restart after a login change. A first
            // page of two items or fewer asks for the next page straight away, which onLoadMore
            // sends only when nextPageUrl is set. Example: a first page of 2 items with a next
            // address triggers a second request at once.
            if (mDataList.size() <= 0) {
                mAdapter.setNewData(list);
                if(list.size() <= 2){
                    onLoadMore(false);
                }
            } else {
                mAdapter.setLoadMoreData(list);
            }

            mDataList.addAll(list);

            if (list.size() <= 0) {
                setLoadedEnd();
            }
        } else {
            // A missing or empty list ends paging; on the first load this shows the empty panel.
            setLoadedEnd();
        }

        // Cleared last, so setLoadedEnd above still sees the first-load state.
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
     * Shared handler for the failure panel and the music icon. A retry shows the loading panel
     * again before requesting; the music icon opens the player page only when earlier player info
     * exists.
     */
    @Override
    public void onClick(View view) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.rl_loading_fail) {
            mLoadingLayout.setVisibility(VISIBLE);
            mLoadingFailedRl.setVisibility(GONE);
            initRequest();
        } else if (view.getId() == R.id.aiv_music_icon) {
            RenderPlayerInfoPayload lastPlayerInfo = AudioManager.getInstance().getLastPlayerInfo();
            if (lastPlayerInfo != null) {
                StartupUtil.startMusicActivity(getContext(), lastPlayerInfo, true);
            }
        }
    }

    /**
     * Called through the adapter's load-more listener, and from handleAISquarePayload for short
     * first pages. With no next page nothing is sent; otherwise it sends the stored address under
     * a fresh dialog id and restarts the timeout the same way sendLinkClickEvent does.
     */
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

    /**
     * Opens the detail page for a tapped card after sending a click statistic with its id and
     * position. Like and collect come from interact ids 1 and 2, where status 1 means active; a
     * missing entry gives flag 0 and count 0. Each content type adds its own fields, and the page
     * opens only when that type's section is present; a type matching no branch opens nothing.
     */
    private final OnMultiItemClickListeners<ContentBean> mOnMultiItemClickListeners = new OnMultiItemClickListeners<ContentBean>() {
        @Override
        public void onItemClick(ViewHolder holder, ContentBean data, int position, int viewType) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }

            if (data == null) {
                return;
            }

            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://00000000-0000-0000-0000-000000000000/watchEventStatistics?source=ai_square_click", null, AISquareStatistic.getClickResourceData("recommendFeed", data.id, position), null);
            Uri.Builder builder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity").buildUpon();
            builder.appendQueryParameter("type", String.valueOf(viewType));
            builder.appendQueryParameter("link_url", data.getUrl);
            builder.appendQueryParameter("figure_id", String.valueOf(data.id));
            // String.valueOf turns a null image or name into the text null rather than leaving the
            // parameter out.
            builder.appendQueryParameter("avatar", String.valueOf(data.image));
            builder.appendQueryParameter("name", String.valueOf(data.name));
            builder.appendQueryParameter("create_time", String.valueOf(data.createTime));
            builder.appendQueryParameter("du_id", String.valueOf(data.duId));

            InteractBean likeInterval = AISquareUtils.getInteractById(data.interact, 1);
            InteractBean collectInterval = AISquareUtils.getInteractById(data.interact, 2);

            builder.appendQueryParameter("is_like", (likeInterval != null && likeInterval.status == 1) ? "1" : "0");
            builder.appendQueryParameter("is_collect", (collectInterval != null && collectInterval.status == 1) ? "1" : "0");
            builder.appendQueryParameter("like_num", String.valueOf(likeInterval != null ? likeInterval.account : 0));
            builder.appendQueryParameter("collect_num", String.valueOf(collectInterval != null ? collectInterval.account : 0));

            // 统计埋点
            AISquareUtils.report(AISquareUtils.EVENT_ENTER_DETAIL_PAGE, String.valueOf(viewType));
            // 跳转逻辑
            if (AISquareUtils.TYPE_CUSTOM == viewType) {
                if (data.custom != null) {
                    builder.appendQueryParameter("is_custom", "1");
                    builder.appendQueryParameter("img_url", data.custom.image);
                    builder.appendQueryParameter("content", data.custom.text);
                    builder.appendQueryParameter("auth_header", data.custom.header);
                    builder.appendQueryParameter("source", data.custom.source);
                    builder.appendQueryParameter("character_id", data.custom.id);
                    builder.appendQueryParameter("leftLabelTxt", data.custom.leftText);
                    builder.appendQueryParameter("rightLabelTxt", data.custom.rightText);
                    builder.appendQueryParameter("customInteractImgUrl", data.custom.customInteractImageUrl);
                    builder.appendQueryParameter("customInteractLinkUrl", data.custom.customInteractLinkUrl);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), builder.toString());
                }
            } else if (AISquareUtils.PHOTO_TYPE_LIST.contains(viewType)) {
                if (data.photo != null) {
                    builder.appendQueryParameter("raw_url", data.photo.originImage);
                    builder.appendQueryParameter("img_url", data.photo.resultImage);
                    builder.appendQueryParameter("auth_header", data.photo.header);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), builder.toString());
                }
            } else if (AISquareUtils.STORY_TYPE_LIST.contains(viewType)) {
                if (data.story != null) {
                    builder.appendQueryParameter("img_url", data.story.image);
                    builder.appendQueryParameter("title", data.story.title);
                    builder.appendQueryParameter("content", data.story.text);
                    builder.appendQueryParameter("auth_header", data.story.header);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), builder.toString());
                }
            } else if (AISquareUtils.TYPE_SQUARE_SHARE == viewType) {
                if (data.chatInfo != null) {
                    // The chat info object is serialized to JSON and passed whole as one
                    // parameter.
                    String jsonStr = new Gson().toJson(data.chatInfo);
                    builder.appendQueryParameter("chat_bean", jsonStr);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), builder.toString());
                }
            }
        }
    };

    /**
     * When the SDK instance is null, no listener is added and this view receives no page replies.
     */
    private void addDirectiveReceivedListener() {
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
     * Accepts only RenderAiSquare directives whose dialog request id equals the latest request's
     * id; a header of any other type yields an empty id. The payload field of the directive's
     * string form is parsed with Gson. Success cancels the timeout, applies the page and marks
     * data as loaded. A parse exception is only logged and leaves the timeout running, so failure
     * is shown later.
     */
    IDirectiveReceivedListener mDirectiveReceivedListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(final Directive directive) {
            final String name = directive.getName();
            Console.log.d(TAG, "name = " + name + "\ndirective = " + directive.toString());
            String dialogRequestId = directive.header instanceof DialogRequestIdHeader ? ((DialogRequestIdHeader) directive.header).getDialogRequestId() : "";
            Console.log.d(TAG, "directive1 = " + directive.rawPayload);
            if ("RenderAiSquare".equals(name) && TextUtils.equals(mDcsDialogId, dialogRequestId)) {
                try {
                    JSONObject jsonObject = new JSONObject(directive.toString());
                    String payload = jsonObject.optString("payload");
                    Gson gson = new Gson();
                    RenderAiSquarePayload aiSquarePayload = gson.fromJson(payload, RenderAiSquarePayload.class);
                    mHandler.removeCallbacks(mFailRunnable);
                    handleAISquarePayload(aiSquarePayload);
                    mHasLoadedData = true;

                } catch (Exception e) {
                    Console.log.e(TAG, e.toString());
                }
            }
        }
    };

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Guarded because EventBus rejects registering the same subscriber twice; the matching check
     * in unregisterEventBus lets teardown run more than once.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Keeps the music icon in step with playback. Playing shows the icon and starts the spin,
     * while pause, stop and completion only cancel the spin and leave the icon visible. Each
     * callback first checks for the icon and a context.
     */
    private final class MusicMediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

        @Override
        public void onPlaying() {
            Console.log.i(TAG, "getContext() != null ?" + (getContext() != null));
            if (mMusicIconAiv != null && getContext() != null) {
                mMusicIconAiv.setVisibility(VISIBLE);
                ApplicationStatus.getInstance().setIsHomeFeedMusicViewVisible(true);
                mRotationAnimator.start();
            }
        }

        @Override
        public void onPaused() {
            if (mMusicIconAiv != null && getContext() != null) {
                mRotationAnimator.cancel();
            }
        }

        @Override
        public void onStopped() {
            if (mMusicIconAiv != null && getContext() != null) {
                mRotationAnimator.cancel();
            }
        }

        @Override
        public void onCompletion() {
            if (mMusicIconAiv != null && getContext() != null) {
                mRotationAnimator.cancel();
            }
        }
    }

    /**
     * 根据本地存储的状态同步列表中的点赞和收藏数据
     */
    private void notifyByStatusFromSp() {
        // Any exception, such as a stored value with fewer than three parts, ends the sync without
        // changing anything further.
        try {
            // The stored value is an id, a like flag and a collect flag joined by underscores. A
            // flag of 1 maps to status 1 and anything else to 2; for example, 42_1_0 gives id 42,
            // like status 1 and collect status 2.
            String status = (String) SharePreferenceUtil.get("dudu_aisquare_status_key", "");
            if (TextUtils.isEmpty(status)) {
                return;
            }

            String[] temp = status.split("_");
            String id = temp[0];
            long likeStatus = temp[1].equals("1") ? 1 : 2;
            long collectStatus = temp[2].equals("1") ? 1 : 2;

            // With no content in the adapter, nothing is cleared, so the stored status waits for a
            // later visibility change.
            if (mAdapter == null || ArrayUtils.isEmpty(mAdapter.getALlContents())) {
                return;
            }

            List<ContentBean> contentBeans = mAdapter.getALlContents();
            for (int i = 0; i < contentBeans.size(); i++) {
                ContentBean data = (ContentBean) ArrayUtils.getElement(contentBeans, i);
                if (data == null || !id.equals(String.valueOf(data.id))) {
                    continue;
                }

                InteractBean likeInterval = AISquareUtils.getInteractById(data.interact, 1);
                // A count moves only when the status actually changes: turning on adds one and
                // turning off subtracts one. Example: like status 2 with count 10 and a stored
                // like flag of 1 becomes status 1 with count 11.
                if (likeInterval != null && likeInterval.status != likeStatus) {
                    if (likeStatus == 1) {
                        likeInterval.account = likeInterval.account + 1;
                    } else {
                        likeInterval.account = likeInterval.account - 1;
                    }
                    likeInterval.status = likeStatus;
                }

                InteractBean collectInterval = AISquareUtils.getInteractById(data.interact, 2);
                if (collectInterval != null && collectInterval.status != collectStatus) {
                    if (collectStatus == 1) {
                        collectInterval.account = collectInterval.account + 1;
                    } else {
                        collectInterval.account = collectInterval.account - 1;
                    }
                    collectInterval.status = collectStatus;
                }

                // Adding the header count skips the header views added ahead of the data. The
                // stored status is cleared only once a matching item has been updated.
                mAdapter.notifyItemChanged(i + mAdapter.getHeaderCount());
                SharePreferenceUtil.put("dudu_aisquare_status_key", "");
                break;
            }
        } catch (Exception e) {
        }
    }
}
