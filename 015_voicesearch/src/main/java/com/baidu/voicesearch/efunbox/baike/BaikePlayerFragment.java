/*
 * Plays one video chosen from a Bundle that setPlayBundle supplies, using a view model shared
 * across the activity. The Bundle's Base64 link is decoded and routed in one of four ways: a
 * direct .mp4/.aov file, a short-video home_play link, an efun action link, or any other link sent
 * straight to VideoPlayerViewModel. The view model's LiveData streams (efun payload, short-video
 * guard, video list, loading, Wi-Fi) are observed from onAttach. Data updates funnel into toPlay,
 * which applies the Wi-Fi gate, picks a URL and title, applies VIP and free-time limits,
 * configures BaikeVideoView and posts a delayed start. initView wires the controls, and mZoomIn
 * switches a zoomed mode in which the player is wider than the screen inside a horizontal scroll
 * view tracked by an indicator.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoListPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoPlayerInfo;
import com.baidu.voicesearch.efunbox.baike.shortvideo.mvp.VideoPlayerViewModel;
import com.baidu.voicesearch.efunbox.baike.view.BaikeScrollIndicatorView;
import com.baidu.voicesearch.efunbox.baike.view.BaikeVideoView;
import com.baidu.voicesearch.efunbox.baike.view.VideoListHelper;
import com.baidu.voicesearch.efunbox.bean.EVideoBean;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
import com.baidu.voicesearch.efunbox.player.DuerPlayerDeviceModule;
import com.baidu.voicesearch.efunbox.ui.fragment.EBaseFragment;
import com.baidu.voicesearch.efunbox.utils.BaikeCommonDialog;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Under the fragment lifecycle onAttach runs before the view exists, so observers can fire while
 * view fields are still null; handlers therefore null-check the views they touch, and initView
 * ends by calling updateTitle and toPlay again.
 */
public class BaikePlayerFragment extends EBaseFragment {
    private static String TAG = BaikePlayerFragment.class.getSimpleName();

    /**
     * Bundle key holding the Base64-encoded link that dealWithBundleResource decodes and routes
     * through parseUrl.
     */
    private final static String Bundle_param_linkUrl_base64format = "linkUrl_base64format";
    private final static String Bundle_param_albume_num = "albume_num";
    private final static String Bundle_param_direct_play_url = "efunbox_mp4_url";
    /**
     * Bundle key for a fallback title, used by updateTitle when the view model has none and as the
     * title of a direct file.
     */
    private final static String Bundle_param_albume_title = "albume_title";

    /**
     * Zoomed-mode width multiplier, replaced in initView by BaikeConst.getZoomFactor and shared by
     * all instances because it is static; with a 1080 px screen and 1.67 the player becomes
     * (int)(1080 * 1.67) = 1803 px wide.
     */
    private static float ZOOMFACTOR = 1.67f;
    /**
     * Minimum gap in ms between zoom toggles, and how long the zoom button stays greyed after a
     * toggle.
     */
    private static final long ZOOM_DURATION = 1000;

    private ImageView mSelectorBtn, mStartNextBtn, mZoomBtn, mVolumeBtn;
    private Bundle mPlayerSource;
    private Button mFlowSureBtn;
    private String mBundelTitle;
    private BaikeVideoView mPlayer;
    private ViewGroup mStartViewRoot;
    private ImageView mQuickBackView;
    private ImageView mStartBtn;
    private ImageView mQuickForwardView;
    private ViewGroup mTitleRoot;
    private TextView mTitle;
    private TextView mSubtitle;
    private ViewGroup mBottomBtns;
    private ViewGroup mBottomBg;
    private ViewGroup mListRoot;
    private RecyclerView mVideoList;
    private TextView mListSubTitle;
    private OnLoadMoreListener mLoadMore;
    private TextView mListMainTitle;
    private VideoListHelper mVideoListHelper;
    private VideoPlayerViewModel mViewModel;
    private EVideoBean mEfunPlayerPayload;
    private String mPreUrl;
    /**
     * True means zoomed mode. It is set in onAttach before anything reads it, because several
     * listeners unbox getValue() directly.
     */
    public final MutableLiveData<Boolean> mZoomIn = new MutableLiveData<>();
    /**
     * Created once and reused, so removeCallbacks in toPlay can cancel a start that is still
     * pending.
     */
    private Runnable mToPlay;
    private BaikeScrollIndicatorView mIndicator;
    private HorizontalScrollView mScrollView;
    private Button mFlowCancelBtn;
    /**
     * True only when the device is on Wi-Fi and connected; onWifiUpdate ignores updates that match
     * it.
     */
    private boolean mIsWifi;
    private String mDirectPlayUrl;
    /**
     * Set when the user accepts playing without Wi-Fi; while true, toPlay skips the flow panel and
     * onWifiUpdate does nothing.
     */
    private boolean mOKToPlayerWhenNoWifi;
    private View mFlowIndicationRootRl;
    private ImageView mBackBtn;
    private boolean mIsEfunbox;
    private boolean mIsShortVideo;
    /**
     * Allows one re-query of the Bundle link when an efun payload arrives empty; the second empty
     * payload shows the no-data view.
     */
    private boolean mRetry;
    private ShortVideoPlayerGuard mShortVideoData;
    private BaikeVideoView.VipCallBack mCallBack;
    private long lastZoomClickTime;
    /**
     * Album id from a home_play link; it keys the saved resume token and is appended to the VIP
     * renew request.
     */
    private String mAlbumId;
    private boolean mIsAlbum;
    private VolumeHelper mVolumeHelper;
    private DuerPlayerDeviceModule mReporter;
    /**
     * Cleared by toPlay before each start and set by the player's onStart callback.
     */
    private boolean isStarted;

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so every fragment of that activity gets the same
        // VideoPlayerViewModel and the same LiveData streams.
        mViewModel = ViewModelProviders.of(requireActivity()).get(VideoPlayerViewModel.class);
        BaikeLog.d("onAttach " + "mViewModel= " + mViewModel.hashCode());
        // Gives mZoomIn a value before the volume and scroll listeners unbox it.
        mZoomIn.setValue(true);
        EfunboxLog.d(BaikePlayerFragment.class.getCanonicalName() + "_onAttach ");
        MtjSdk.sendEvent(getContext(), "72721");

        // All observers use this fragment as owner, so they are delivered only while it is started
        // and are dropped when it is destroyed.
        mViewModel.mEfunPlayData.observe(this, efunPlayerPayload -> onPlayerDataUpdate(efunPlayerPayload));
        mViewModel.mLoadingData.observe(this, aBoolean -> onUpdateLoading(aBoolean));
        mViewModel.wifiLiveData.observe(this, isWifi -> onWifiUpdate(isWifi));
        mViewModel.mVideoLiveData.observe(this, videoGuardData -> onShortVideoPlayerDataUpdate(videoGuardData));
        // Starts the Wi-Fi state from the current network so the first onWifiUpdate with the same
        // value is ignored.
        mIsWifi = NetWorkUtil.isWifi(getContext()) && NetWorkUtil.isNetworkConnected(getContext());
        mOKToPlayerWhenNoWifi = false;

        if (mVideoListHelper != null) {
            mViewModel.mVideoListLiveData.observe(this, mVideoListHelper);
        }
        // Keeps the selector and next buttons and the subtitles in step with the list, apart from
        // the VideoListHelper observer itself.
        mViewModel.mVideoListLiveData.observe(this, playerPayload -> onVideoListChanged(playerPayload));
        // Finish is requested, but the rest of the method still runs.
        if (EfunboxConst.ISPPT) {
            finish();
        }
        setArguments(null);
        // If setPlayBundle ran before attach, its query stopped because mViewModel was null; this
        // call runs it now that the view model exists. The source comes from mPlayerSource, not
        // from the arguments cleared just above.
        dealWithBundleResource(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EfunboxLog.d(BaikePlayerFragment.class.getCanonicalName() + "onlyname  onDetach");
        // Released only while playing; onDestroy repeats the same check.
        if (mPlayer != null && mPlayer.isInPlayingState()) {
            mPlayer.release();
        }
        // Later callbacks test mViewModel for null, so clearing it makes them stop early.
        mViewModel = null;
        mOKToPlayerWhenNoWifi = false;
        mIsEfunbox = false;
        mIsShortVideo = false;
        mPreUrl = "";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses rather than releases, so the video can resume when the fragment is shown again.
        if (mPlayer != null) {
            mPlayer.toPause();
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        EfunboxLog.d(BaikePlayerFragment.class.getCanonicalName() + "_getLayoutId ");
        return R.layout.baike_main_player_layout;
    }


    @Override
    protected void initView(View root) {
        EfunboxLog.d(BaikePlayerFragment.class.getCanonicalName() + "_initView ");
        super.initView(root);
        initFlowIndication(root);
        initVideoList(root);
        initTitle(root);
        initMiddleBtn(root);

        // noDataView comes from the base class; tapping it closes the player.
        if (noDataView != null) {
            noDataView.setOnClickListener(view -> {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
            });
        }

        MtjSdk.sendEvent(getContext(), "72729");

        // Must run before intIndicator below, which sizes the indicator from this factor.
        ZOOMFACTOR = BaikeConst.getZoomFactor(getContext());
        ViewGroup volumeViewContainer = root.findViewById(R.id.top_volume_container);
        // While the volume view is shown, the back button is hidden and the control dismiss timer
        // restarts; on hide, back returns only in zoomed mode, because non-zoomed mode keeps it
        // invisible.
        mVolumeHelper = new VolumeHelper(volumeViewContainer, new VolumeHelper.OnVolumeShow() {
            @Override
            public void onVolumeShow() {
                mPlayer.startDismissTimer();
                mBackBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onVolumeHide() {
                if (mZoomIn.getValue()) {
                    mBackBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVolumePlus() {

            }

            @Override
            public void onVolumeMinus() {

            }
        });
        mVolumeBtn = root.findViewById(R.id.baike_button_volume);
        mVolumeBtn.setOnClickListener(v -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            MtjSdk.sendEvent(getContext(), "72730");
            mVolumeHelper.showVolumeView();
        });

        mBackBtn = root.findViewById(R.id.baike_back);
        mBackBtn.setOnClickListener(v -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            MtjSdk.sendEvent(getContext(), "72735");
            finish();
        });
        mBottomBtns = root.findViewById(R.id.baike_bottom_btns);
        mBottomBg = root.findViewById(R.id.baike_bottom_bg);
        mStartNextBtn = root.findViewById(R.id.baike_button_playernext);
        // playNext reports whether another item could be played, and the button is greyed out when
        // it could not.
        mStartNextBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (mViewModel == null) {
                return;
            }
            boolean suc = mViewModel.playNext();
            setImgViewEnable(mStartNextBtn, suc);
        });
        mZoomBtn = root.findViewById(R.id.baike_button_zoom);
        mSelectorBtn = root.findViewById(R.id.baike_button_selector);
        // Both buttons stay disabled until a list with more than one item arrives or a home_play
        // link marks an album.
        setImgViewEnable(mSelectorBtn, false);
        setImgViewEnable(mStartNextBtn, false);
        // Opening the list pauses playback; a tap on the list root hides it and calls toStartPlay.
        mSelectorBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (mViewModel == null || !mViewModel.hasVideoList()) {
                setImgViewEnable(mSelectorBtn, false);
                return;
            }
            if (mVideoListHelper != null) {
                MtjSdk.sendEvent(getContext(), "72761");
                mVideoListHelper.updateShow(true);
                if (mPlayer != null && mPlayer.isInPlayingState()) {
                    mPlayer.toPause();
                }
            }
        });

        mScrollView = root.findViewById(R.id.scroll_view);
        mIndicator = root.findViewById(R.id.bk_indicator_view);
        // Passes the zoomed content width (screen width times ZOOMFACTOR) and the visible width
        // (screen width) so the indicator can map scroll offsets.
        mIndicator.intIndicator(BaikeConst.getScreenWidth(getContext()) * ZOOMFACTOR, BaikeConst.getScreenWidth(getContext()));

        mPlayer = root.findViewById(R.id.video_view);
        // -1 is the stop position this code uses whenever no free-time limit applies.
        mPlayer.setStopPostion(-1);
        if (mEfunPlayerPayload != null) {
            mPlayer.setToken(mEfunPlayerPayload.token);
        }

        mReporter = new DuerPlayerDeviceModule(mPlayer.getReport());

        // Callbacks from BaikeVideoView cover VIP prompts, start, free time used up, and control
        // visibility.
        mCallBack = new BaikeVideoView.VipCallBack() {
            @Override
            public void toOpenVip() {
                mPlayer.onVideoPause();
                showOpenVip();
            }

            @Override
            public void onStart() {
                isStarted = true;
                // If the episode list is open when playback starts, the video is paused at once so
                // it doesn't play under the list.
                if (mListRoot != null && mListRoot.getVisibility() == View.VISIBLE && mPlayer != null) {
                    mPlayer.toPause();
                }
            }

            @Override
            public void onPlayTimeFinished() {
                // The double-click guard drops a repeated call that comes right after the first.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                BaikeLog.d("onPlayTimeFinished");
                SystemUtils.showToast(getActivity(), R.string.efunbox_player_time_usedup, 1500);
                // The toast shows for 1500 ms and the fragment closes after the same delay;
                // failures from finish are swallowed.
                if (mPlayer != null) {
                    // close the player once the toast has been shown
                    mPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaikeLog.d("onPlayTimeFinished to close player");
                                finish();
                            } catch (Throwable throwable) {

                            }
                        }
                    }, 1500);

                }
            }

            @Override
            public void onStartBtnViewShowState(int visibility) {
                if (mBottomBtns != null) {
                    mBottomBtns.setVisibility(visibility);
                    // In non-zoomed mode the bottom buttons stay visible whatever the player asks
                    // for.
                    if (!mZoomIn.getValue()) {
                        mBottomBtns.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mPlayer.setVipCallBack(mCallBack);
        mIndicator.moveToCenter();

        ViewGroup bottomView = root.findViewById(R.id.layout_bottom);
        // The middle controls are found in initMiddleBtn, which must run before this call.
        mPlayer.bindControlButtons(mStartViewRoot, mStartBtn, mZoomBtn, bottomView, mIndicator);
        // Posted so it runs after layout. It also starts the zoom cooldown, so the zoom button
        // ignores taps for the first ZOOM_DURATION ms.
        mPlayer.post(() -> {
            lastZoomClickTime = System.currentTimeMillis();
            mZoomIn.setValue(true);
        });
        // API 23 and later report offsets directly; older versions use the tree observer and read
        // getScrollX themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, x, y, oldx, oldy) -> {
                    BaikeLog.d("scrollX =" + x + "scrollY =" + y + " oldx = " + oldx + " oldy = " + oldy + " mScrollView.getX = " + mScrollView.getX());
                    mIndicator.setVisibility(mZoomIn.getValue() ? View.VISIBLE : View.INVISIBLE);
                    // Scrolling only moves the indicator and keeps the controls alive in zoomed
                    // mode; otherwise the indicator is just hidden.
                    if (mZoomIn.getValue()) {
                        mIndicator.onMoveTo(x);
                        if(mPlayer != null) {
                            mPlayer.startDismissTimer();
                        }
                    }

            });
        } else {
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    mIndicator.setVisibility(mZoomIn.getValue() ? View.VISIBLE : View.INVISIBLE);
                    if (mZoomIn.getValue()) {
                        mIndicator.onMoveTo(mScrollView.getScrollX());
                        if(mPlayer != null) {
                            mPlayer.startDismissTimer();
                        }
                    }
                }
            });
        }

        // Two guards apply: the global fast double-click check and the 1000 ms cooldown. A toggle
        // at t=0 blocks a tap at t=600 ms, and a tap at t=1100 ms toggles again.
        mZoomBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (System.currentTimeMillis() - lastZoomClickTime < ZOOM_DURATION) {
                BaikeLog.d("zoom 点击太快了");
                return;
            }
            MtjSdk.sendEvent(getContext(), "72733");
            mZoomBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            mZoomBtn.postDelayed(() -> {
                mZoomBtn.clearColorFilter();
            }, ZOOM_DURATION);
            lastZoomClickTime = System.currentTimeMillis();
            mZoomIn.setValue(!mZoomIn.getValue());
        });

        // The observer applies the current value on registration and each toggle after it through
        // setZoomIn.
        mZoomIn.observe(this, isZoomIn -> {
            setZoomIn(isZoomIn);
        });

        // Data may have arrived before the views existed, so the title and playback are brought up
        // to date once everything is bound.
        updateTitle();
        toPlay();
    }

    /**
     * Returns true when it consumed the press by closing an open episode list, which also releases
     * the player; false lets the caller handle back.
     */
    public boolean onBackPressed() {
        if (mVideoListHelper != null && mVideoListHelper.isVisible()) {
            mVideoListHelper.updateShow(false);
            if (mPlayer != null) {
                mPlayer.release();
            }
            return true;
        }
        return false;
    }

    private void initFlowIndication(View root) {
        mFlowIndicationRootRl = root.findViewById(R.id.rl_flow_indication_root);
        mFlowCancelBtn = root.findViewById(R.id.id_btn_cancel);
        mFlowSureBtn = root.findViewById(R.id.id_btn_ok);
        // Cancel closes the player. OK records consent, hides the panel and resumes through
        // toStartPlay.
        mFlowCancelBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            mOKToPlayerWhenNoWifi = false;
            finish();
        });
        mFlowSureBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            mOKToPlayerWhenNoWifi = true;
            updateFlowIndication(false);
            toStartPlay();
        });
    }

    private void initVideoList(View root) {
        mListRoot = root.findViewById(R.id.baike_videolist_root);
        mVideoList = mListRoot.findViewById(R.id.rcv_video_list);
        mListRoot.setVisibility(View.GONE);
        // Loads the next page with the current list's token, and does nothing when there is no
        // list or no next-page URL.
        mLoadMore = temp -> {
            if (mViewModel == null) {
                return;
            }
            RenderVideoListPayload mVideoListPayload = mViewModel.mVideoListLiveData.getValue();
            if (mVideoListPayload == null) {
                return;
            }
            if (TextUtils.isEmpty(mVideoListPayload.getNextPageUrl())) {
                return;
            }
            mViewModel.queryPlayDataDirectly(mVideoListPayload.getNextPageUrl(), mVideoListPayload.getToken(), false);
        };
        // The helper is also registered as an observer of mVideoListLiveData so it redraws when
        // pages arrive.
        mVideoListHelper = new VideoListHelper(mListRoot, mVideoList, mViewModel, mLoadMore);
        if (mViewModel != null) {
            mViewModel.mVideoListLiveData.observe(this, mVideoListHelper);
        }
        mListMainTitle = mListRoot.findViewById(R.id.tv_maintitle);
        mListSubTitle = mListRoot.findViewById(R.id.tv_subtitle);

        mListRoot.setOnClickListener(v -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            MtjSdk.sendEvent(getContext(), "72762");
            mVideoListHelper.updateShow(false);
            toStartPlay();
        });

        updateTitle();
        if (mPlayerSource != null) {
            String numStr = mPlayerSource.getString(Bundle_param_albume_num);
        }
    }

    private void initTitle(View root) {
        mTitleRoot = root.findViewById(R.id.baike_player_title);
        mTitle = mTitleRoot.findViewById(R.id.tv_maintitle);
        mSubtitle = mTitleRoot.findViewById(R.id.tv_subtitle);

        // A title tap closes the player, but not while the episode list covers it.
        mTitleRoot.setOnClickListener(v -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (mListRoot != null && mListRoot.getVisibility() == View.VISIBLE) {
                return;
            }
            BaikeLog.d(BaikePlayerFragment.class.getSimpleName() + "mTitleRoot finishe: ");
            MtjSdk.sendEvent(getContext(), "72763");
            finish();
        });
        updateTitle();
    }

    private void initMiddleBtn(View root) {
        mStartViewRoot = root.findViewById(R.id.layout_mid_start);
        mQuickBackView = root.findViewById(R.id.start_quick_back);
        mStartBtn = root.findViewById(R.id.start);
        mQuickForwardView = root.findViewById(R.id.start_quick_forward);
        // Quick back and forward skip within the current video through quickMove; the direction
        // flag is true for forward.
        mQuickBackView.setOnClickListener(v -> {
            if(mPlayer!=null) {
                mPlayer.quickMove(false);
            }
        });
        mQuickForwardView.setOnClickListener(v -> {
            MtjSdk.sendEvent(mQuickForwardView.getContext(), "72711");
            if (mPlayer != null) {
                mPlayer.quickMove(true);
            }
        });
        mStartBtn.setOnClickListener(view -> {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (mPlayer != null) {
                MtjSdk.sendEvent(getContext(), "72734");
                mPlayer.clickStartBtn();
            }
        });
    }

    /**
     * Needs both a Bundle and a view model. Subtitles are shown only with ready short-video data
     * and a nonzero episode count, and the title falls back from the view model to the Bundle
     * title to "". For example, with the title "Animals" and 12 episodes, the list subtitle reads
     * "(12集全)" and the player subtitle reads "Animals (12集全)".
     */
    private void updateTitle() {
        if (mPlayerSource == null || mViewModel == null) {
            return;
        }
        boolean hasTitle = mShortVideoData != null && mShortVideoData.isReady();
        if (!hasTitle) {
            if (mListSubTitle != null) {
                mListSubTitle.setVisibility(View.GONE);
            }
            if (mSubtitle != null) {
                mSubtitle.setVisibility(View.GONE);
            }
            return;
        }
        String title = mViewModel.getVideoTitle();
        if (TextUtils.isEmpty(title)) {
            title = mBundelTitle;
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        if (mListMainTitle != null) {
            mListMainTitle.setText(title);
        }

        int videoNum = mViewModel.getVideoNum();
        if (videoNum == 0) {
            if (mListSubTitle != null) {
                mListSubTitle.setVisibility(View.GONE);
            }
            if (mSubtitle != null) {
                mSubtitle.setVisibility(View.GONE);
            }
        } else {
            if (mListSubTitle != null) {
                mListSubTitle.setVisibility(View.VISIBLE);
                mListSubTitle.setText(String.format("(%d集全)", videoNum));
            }
            if (mSubtitle != null) {
                mSubtitle.setVisibility(View.VISIBLE);
                mSubtitle.setText(String.format("%s (%d集全)", title, videoNum));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null && mPlayer.isInPlayingState()) {
            mPlayer.release();
        }
    }

    private void updateFlowIndication(boolean show) {
        // The flow panel asks for consent to play without Wi-Fi.
        if (mFlowIndicationRootRl != null) {
            mFlowIndicationRootRl.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only when the state changes and the user has not already consented. Gaining Wi-Fi hides
     * the panel and resumes. Losing it closes any dialog, shows the panel and, if playing, toggles
     * the player to pause through clickStartBtn.
     */
    public void onWifiUpdate(boolean isWifi) {
        if (mIsWifi == isWifi) {
            return;
        }
        mIsWifi = isWifi;
        BaikeLog.d(BaikePlayerFragment.class.getSimpleName() + "onWifiUpdate: " + mIsWifi);
        if (mPlayer == null) {
            return;
        }
        if (mOKToPlayerWhenNoWifi) {
            return;
        }
        if (mIsWifi) {
            updateFlowIndication(false);
            toStartPlay();
        } else {
            BaikeCommonDialog.stop();
            updateFlowIndication(true);
            if (mPlayer.isInPlayingState()) {
                mPlayer.clickStartBtn();
            }
        }
    }

    /**
     * Auto-complete is left alone, and paused is toggled via clickStartBtn. A prepared player in
     * any state of 0 or above is not restarted. Everything else goes through the full toPlay path.
     */
    private void toStartPlay() {
        if (mPlayer == null) {
            return;
        }
        int videoState = mPlayer.getCurrentState();
        if (videoState == BaikeVideoView.CURRENT_STATE_AUTO_COMPLETE) {
            return;
        }
        if (videoState == BaikeVideoView.CURRENT_STATE_PAUSE) {
            mPlayer.clickStartBtn();
            return;
        }
        if (mPlayer.hasPrePared()) {
            if (videoState >= 0) {
                return;
            }
        }
        // toPlay rechecks the Wi-Fi gate and the data before it starts anything.
        toPlay();
    }

    /**
     * Clearing mShortVideoData makes toPlay take the efun branch. An empty payload first
     * re-queries the Bundle link with retry set, and the next empty one shows the no-data view.
     */
    public void onPlayerDataUpdate(EVideoPlayPayload playerPayload) {
        mShortVideoData = null;
        EVideoPlayPayload data = playerPayload;
        if (data == null || data.content == null) {
            mEfunPlayerPayload = null;
            if (!mRetry) {
                mRetry = true;
                dealWithBundleResource(true);
            } else {
                showNoData();
            }
            return;
        }
        showHasData();
        if (mPlayer != null) {
            // The token is refreshed on every update, even when the content is unchanged.
            mPlayer.setToken(data.content.token);
        }
        // Playback restarts only when the content differs from the current payload, so repeated
        // deliveries of the same item do not reset the player.
        if (!data.content.isSame(mEfunPlayerPayload)) {
            mEfunPlayerPayload = data.content;
            toPlay();
        }
        if (mTitle != null) {
            mTitle.setText(mEfunPlayerPayload.resource_name);
        }
    }

    /**
     * Clears the efun payload so toPlay uses the short-video branch. Guards that are not ready are
     * ignored. The token and title refresh on every ready guard, but playback restarts only when
     * the guard differs from the stored one; the newer copy is stored either way.
     */
    public void onShortVideoPlayerDataUpdate(ShortVideoPlayerGuard payload) {
        mEfunPlayerPayload = null;
        ShortVideoPlayerGuard data = payload;
        if (data == null || !data.isReady()) {
            return;
        }
        showHasData();
        if (mPlayer != null) {
            mPlayer.setToken(data.getToken());
        }
        if (mTitle != null) {
            mTitle.setText(getResourceTitleFromRenderVideoPlayerInfo(data.info));
        }
        if (ShortVideoPlayerGuard.isGuardSameAs(data, mShortVideoData)) {
            mShortVideoData = data;
            return;
        }
        mShortVideoData = data;
        toPlay();
    }

    @Override
    protected void showHasData() {
        super.showHasData();
        if (mZoomIn != null) {
            setZoomIn(mZoomIn.getValue());
        }
    }

    @Override
    protected void showNoData() {
        super.showNoData();
        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Fewer than two items leaves nothing to select or skip to, so a single-item list disables
     * both buttons.
     */
    public void onVideoListChanged(RenderVideoListPayload playerPayload) {
        boolean ok = playerPayload != null && playerPayload.getVideoItems().size() > 1;
        BaikeLog.d("onVideoListChanged ok = " + ok);
        setImgViewEnable(mSelectorBtn, ok);
        setImgViewEnable(mStartNextBtn, ok);
        updateTitle();
    }

    /**
     * Greys the icon with a multiply filter as the disabled look, and also blocks clicks.
     */
    private void setImgViewEnable(ImageView view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setEnabled(enable);
        view.setClickable(enable);
        if (enable) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Returns true to let playback go ahead. It returns false, after showing the VIP dialog, only
     * when ready data exists for a VIP resource, the user is not VIP, and getFreePlayTime()
     * returns -2. Any other free time is passed on to setStopPostion by toPlay.
     */
    private boolean dealVipForShortVideo() {
        if (mShortVideoData == null || mShortVideoData.info == null || mShortVideoData.info.content == null) {
            return true;
        }
        if (!mShortVideoData.isReady()) {
            return true;
        }
        if (mViewModel != null && mViewModel.vipLiveData != null && mViewModel.vipLiveData.getValue()) {
            return true;
        }
        if (!mShortVideoData.isVipResource()) {
            return true;
        }
        boolean hasFreeTime = mShortVideoData.getFreePlayTime() != -2L;
        if (hasFreeTime) {
            return true;
        }
        if (mViewModel != null && mViewModel.vipLiveData != null && mViewModel.vipLiveData.getValue()) {
            return true;
        }
        showOpenVip();
        return false;
    }

    /**
     * Only one dialog at a time. Confirm posts the open-membership events and opens renewal; back
     * dismisses it and closes the player.
     */
    private void showOpenVip() {
        if (BaikeCommonDialog.isDlgShowing()) {
            return;
        }
        BaikeCommonDialog.showDlg(getActivity(), R.drawable.baike_openvipdlg, true, new BaikeCommonDialog.CallBack() {
            @Override
            public void onConfirm() {
                MtjSdk.sendEvent(getContext(), "72759");
                postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                openRenewVip();
                BaikeCommonDialog.stop();
            }

            @Override
            public void onBack() {
                MtjSdk.sendEvent(getContext(), "72760");
                BaikeCommonDialog.stop();
                finish();
            }
        });
    }

    /**
     * For album id "123" the renew request carries the extra "&resourceId=123"; without an album
     * id no extra is sent.
     */
    public void openRenewVip() {
        if (TextUtils.isEmpty(mAlbumId)) {
            VipManager.getInstance().openRenewVip(EfunboxConst.OPEN_VIP_SOURCE_EFUNBOX);
        } else {
            VipManager.getInstance().openRenewVip(EfunboxConst.OPEN_VIP_SOURCE_EFUNBOX, "&resourceId=" + mAlbumId);
        }
    }

    /**
     * Without short-video data this returns the same -1 that toPlay uses for no limit.
     */
    private long getFreeTime() {
        if (mShortVideoData == null) {
            return -1;
        } else {
            return mShortVideoData.getFreePlayTime();
        }
    }

    /**
     * Any null along info.content yields an empty title instead of an exception.
     */
    private static String getResourceTitleFromRenderVideoPlayerInfo(RenderVideoPlayerInfo info) {
        try {
            return info.content.title;
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceTitleFromRenderVideoPlayerInfo", e);
        }
        return "";
    }

    private void onUpdateLoading(boolean isLoading) {
        setLoadingVisible(isLoading);
    }

    /**
     * Public entry point for the source. If called before attach, the view model is still null, so
     * only the title is read; onAttach runs the query later.
     */
    public void setPlayBundle(Bundle playBundle) {
        mPlayerSource = playBundle;
        updateTitle();
        dealWithBundleResource(false);
    }

    /**
     * The title is read even without a view model. The album flags are reset before each parse so
     * a previous link's album cannot carry over, and mRetry changes only when a link is present.
     */
    private void dealWithBundleResource(boolean retry) {
        if (mPlayerSource != null) {
            mBundelTitle = mPlayerSource.getString(Bundle_param_albume_title);
        }

        if (mPlayerSource == null || mViewModel == null) {
            return;
        }
        String linkUrl = mPlayerSource.getString(Bundle_param_linkUrl_base64format);
        mIsAlbum = false;
        mAlbumId = "";
        if (!TextUtils.isEmpty(linkUrl)) {
            mRetry = retry;
            dealWithbase64Url(linkUrl);
        }
    }

    private void dealWithbase64Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String param = "";
        try {
            byte[] byt = url.getBytes();
            // If decoding fails, param stays empty and parseUrl only logs.
            param = new String(Base64.decode(byt, Base64.DEFAULT));
        } catch (Exception e) {
        }
        // Disabled until the new source's list or album flag says otherwise.
        setImgViewEnable(mSelectorBtn, false);
        setImgViewEnable(mStartNextBtn, false);
        parseUrl(param);
    }

    private void parseUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            BaikeLog.d("parseUrl urlString is empty");
            return;
        }
        // Direct files are only stored here and never reach the view model; toPlay picks them up
        // on its next run.
        if (urlString.endsWith(".mp4") || urlString.endsWith(".aov")) {
            mDirectPlayUrl = urlString;
            return;
        }
        // These two flags choose toPlay's branch. The short-video prefix is checked first, and any
        // other link is queried as it stands.
        mIsEfunbox = urlString.startsWith("dueros://00000000-0000-0000-0000-000000000000/efun?action=");
        mIsShortVideo = urlString.startsWith("dueros://short_video.bot.dueros.ai/home_play");
        if (mIsShortVideo) {
            dealwithHomeplay(urlString);
            return;
        }
        if (mIsEfunbox) {
            dealwithEfunplay(urlString);
            return;
        }

        if (mViewModel != null) {
            mViewModel.queryPlayDataDirectly(urlString);
        }
    }

    /**
     * Collects the query parameters, taking the first value of each name. "is_album" must be
     * exactly "1". For an album link without a token, the token saved under the album's preference
     * key is appended. toPlay stores the current item id under that same key, so reopening album A
     * with saved "v7" sends the query with token=v7 and resumes there.
     */
    private void dealwithHomeplay(String url) {
        Uri uri = Uri.parse(url);
        BaikeLog.d(String.format("parseUrl scheme=%s, authority= %s, path= %s",
                uri.getScheme(), uri.getAuthority(), uri.getPath()));
        Set<String> keySet = uri.getQueryParameterNames();
        Map<String, String> urlPras = new HashMap<>();
        if (keySet != null) {
            for (String key : keySet) {
                String value = uri.getQueryParameter(key);
                urlPras.put(key, value);
            }
        }
        mIsAlbum = "1".equals(urlPras.get("is_album"));
        mAlbumId = urlPras.get("album_id");
        setImgViewEnable(mSelectorBtn, mIsAlbum);
        setImgViewEnable(mStartNextBtn, mIsAlbum);
        if (mIsAlbum && !TextUtils.isEmpty(mAlbumId)) {
            String token = urlPras.get("token");
            if (TextUtils.isEmpty(token)) {
                // resume the album from the last played item
                token = ESharePreferenceUtil.getString(EfunboxConst.getAlbumCurrentID(mAlbumId), "");
                if (!TextUtils.isEmpty(token)) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("token", token);
                    // The rebuilt URL replaces the original, so the query below carries the
                    // restored token.
                    url = builder.build().toString();
                }
            }
        }
        if (mViewModel != null) {
            mViewModel.queryPlayDataDirectly(url);
        }
    }

    private void dealwithEfunplay(String url) {
        Uri uri = Uri.parse(url);
        BaikeLog.d(String.format("parseUrl scheme=%s, authority= %s, path= %s",
                uri.getScheme(), uri.getAuthority(), uri.getPath()));
        // The whole efun link is sent to the view model, and the reply arrives through
        // mEfunPlayData.
        if (mViewModel != null) {
            mViewModel.queryPlayDataDirectly(url);
        }
        Set<String> keySet = uri.getQueryParameterNames();
        if (keySet != null) {
            for (String key : keySet) {
                if (EfunboxConst.VIDEO_RES.equals(key)) {
                    uri.getQueryParameter(key);
                }
            }
        }
    }

    /**
     * Zoomed mode widens the player to screen width times ZOOMFACTOR, hides the title and bottom
     * background, and shows back and the indicator. Non-zoomed mode sets the width back to the
     * screen width. Whenever the data view is hidden, back stays visible in either mode.
     */
    private void setZoomIn(boolean isZoomIn) {
        if (mPlayer == null) {
            return;
        }
        Log.d(TAG, "setZoomIn: " + isZoomIn);
        mPlayer.setZoomIn(isZoomIn);

        int layoutWidth = (int) BaikeConst.getScreenWidth(getContext());
        if (isZoomIn) {
            mTitleRoot.setVisibility(View.GONE);
            mBottomBg.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.VISIBLE);
            layoutWidth *= ZOOMFACTOR;
            mIndicator.setVisibility(View.VISIBLE);
            mPlayer.startDismissTimer();
            // Posted so the scroll uses the new width after layout.
            mPlayer.post(() -> {
                mScrollView.scrollTo((int) mIndicator.getPosistion(), 0);
            });
            mZoomBtn.setImageResource(R.drawable.baike_btn_zoomout);
        } else {
            mBackBtn.setVisibility(View.INVISIBLE);
            mTitleRoot.setVisibility(View.VISIBLE);
            mBottomBg.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.INVISIBLE);
            mZoomBtn.setImageResource(R.drawable.baike_btn_zoomin);
        }
        if (hasDataView != null && hasDataView.getVisibility() != View.VISIBLE) {
            mBackBtn.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params = mPlayer.getLayoutParams();
        // Layout params are reassigned only when the width really changes, which avoids an extra
        // layout pass.
        if (params.width != layoutWidth) {
            params.width = layoutWidth;
            mPlayer.setLayoutParams(params);
        }
    }

    private void toPlay() {
        // Without Wi-Fi or consent, the flow panel is shown and nothing starts; the OK button
        // calls back in.
        if (!mIsWifi && !mOKToPlayerWhenNoWifi) {
            updateFlowIndication(true);
            return;
        }
        updateFlowIndication(false);
        boolean isDirectPlay = !TextUtils.isEmpty(mDirectPlayUrl);
        boolean isEFunDataReady = mEfunPlayerPayload != null;
        boolean isShortVideoDataReday = mShortVideoData != null && mShortVideoData.isReady();
        if (mPlayer == null || (!isEFunDataReady && !isShortVideoDataReday && !isDirectPlay)) {
            if (mPlayer != null) {
                showNoData();
            }
            return;
        }
        showHasData();
        BaikeCommonDialog.stop();
        String value = "";
        String url = "";
        String imgUrl = "";
        // Sources are tried in order: efun payload, then ready short-video data, then a direct
        // file. The efun and short-video branches also need the flag that parseUrl set.
        if (mIsEfunbox && mEfunPlayerPayload != null) {
            value = mEfunPlayerPayload.resource_name;
            url = mEfunPlayerPayload.url;
            imgUrl = mEfunPlayerPayload.image;
        } else if (mIsShortVideo && isShortVideoDataReday && mShortVideoData != null) {
            value = getResourceTitleFromRenderVideoPlayerInfo(mShortVideoData.info);
            url = mShortVideoData.getPlayUrl();
            imgUrl = mShortVideoData.getImgUrl();
            mPlayer.setReportDuration(mShortVideoData.getReportDuration());
            // Saves the current item so dealwithHomeplay can resume this album next time.
            if (!TextUtils.isEmpty(mAlbumId)) {
                String videoItemId = mShortVideoData.info.videoItemId;
                ESharePreferenceUtil.putString(EfunboxConst.getAlbumCurrentID(mAlbumId), videoItemId);
            }
        } else if (isDirectPlay) {
            value = mBundelTitle;
            url = mDirectPlayUrl;
        } else {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mTitle != null) {
            mTitle.setText(value);
        }

        // The player is reset with no limit before any limit is applied, so a failed VIP check
        // leaves it reset and idle behind the dialog.
        mPlayer.setStopPostion(-1);
        mPlayer.onVideoReset();

        if (isShortVideoDataReday) {
            if (!dealVipForShortVideo()) {
                return;
            }
            // Short videos stop at their free play time.
            mPlayer.setStopPostion(getFreeTime());
        } else {
            mPlayer.setStopPostion(-1);
        }

        // VIP users get no stop limit, even after a free time was set above.
        if (mViewModel != null && mViewModel.vipLiveData != null && mViewModel.vipLiveData.getValue()) {
            mPlayer.setStopPostion(-1);
        }

        isStarted = false;
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        // The URL doubles as the play tag.
        builder.setIsTouchWiget(false).setUrl(url).setCacheWithPlay(true).setVideoTitle(value).setCacheWithPlay(false)
                .setPlayTag(url)
                .build(mPlayer);
        // delay the start while an album's video list has not been loaded yet
        long durationMills = mIsAlbum && mViewModel != null && !mViewModel.hasVideoList() ? 1000 : 0;
        // For example, an album whose list has not loaded waits 1000 ms before starting; every
        // other case starts on the next loop.
        BaikeLog.d("startPlayLogic in");
        if (mToPlay == null) {
            mToPlay = new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        BaikeLog.d("startPlayLogic ");
                        mPlayer.startPlayLogic();
                    }
                }
            };
        }
        // A URL equal to the last scheduled one still schedules a start, since the player has
        // been reset above. mPreUrl is cleared in onDetach.
        if(url.equals(mPreUrl)) {
            BaikeLog.d("startPlayLogic same url");
        }
        mPreUrl = url;
        // Any start still pending is cancelled first, so rapid updates start only the latest URL.
        mPlayer.removeCallbacks(mToPlay);
        mPlayer.postDelayed(mToPlay, durationMills);
        // The thumbnail shows only when the source supplies an image; direct files never do.
        if (!TextUtils.isEmpty(imgUrl)) {
            mPlayer.loadThumbImage(imgUrl);
        }
    }

    @Override
    protected String getNoGradeText() {
        return "网络开小差了，点击关闭";
    }
}
