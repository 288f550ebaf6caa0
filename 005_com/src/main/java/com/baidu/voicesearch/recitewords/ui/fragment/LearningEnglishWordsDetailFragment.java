/*
 * Shows a unit's English words one per page in a snapping RecyclerView and runs a
 * listen-then-read-aloud loop for each word. When a page is selected, the fragment sends that
 * word's link query and then plays the original pronunciation. PlaybackListener advances a chain
 * through mCurrentPlayPosition: ORIGINAL, then RECORD_START, then RECORD_RECORDING. The last step
 * clicks the record button, which begins a voice request. Directives handled in handleDirective
 * store the scored word, play an effect sound and schedule mNextWordRunnable to page forward or
 * open the unit result. All timers share mHandler, and several paths cancel every pending task at
 * once.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.SnapHelper;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.audio.AudioFocusListener;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dcs.interfaces.IVolumeListener;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.recitewords.FragmentLauncher;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsWordsDetailAdapter;
import com.baidu.voicesearch.recitewords.download.ResourceDownloader;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.bean.RenderPurchaseMemberCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderUnitWordsCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderWordListenCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderWordResultCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.session.ReciteSessionManager;
import com.baidu.voicesearch.recitewords.events.model.ReciteSessionFinishEvent;
import com.baidu.voicesearch.recitewords.events.model.UnitWordsDownloadEvent;
import com.baidu.voicesearch.recitewords.layoutmanager.CustomLinearLayoutManager;
import com.baidu.voicesearch.recitewords.listener.PlayVoiceUrlEnum;
import com.baidu.voicesearch.recitewords.listener.RecyclerViewPageChangeListenerHelper;
import com.baidu.voicesearch.recitewords.payload.LearningPurchaseMemberPayload;
import com.baidu.voicesearch.recitewords.payload.LearningWordResultPayload;
import com.baidu.voicesearch.recitewords.ui.widget.waveanimation.WaveAnimationView;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes three listener roles: clicks on its own views, per-page actions from the detail adapter,
 * and download callbacks from ResourceDownloader.
 */
public class LearningEnglishWordsDetailFragment extends LearningEnglishBaseFragment implements View.OnClickListener,
        ReciteWordsWordsDetailAdapter.DetailActionListener, ResourceDownloader.ResourceCallback {

    public static final String TAG = "LearningEnglishWordsDetailFragment";
    private RecyclerView mRecyclerView;
    private List<ReciteWordsWordBean> mWordList = new ArrayList<>();
    private ReciteWordsWordsDetailAdapter mDetailAdapter;
    /**
     * Last dialog state handled by onDialogEvent. A repeated event carrying the same state is
     * dropped.
     */
    private IDialogStateListener.DialogState mPreviousState;
    private WaveAnimationView mWaveAnimationView;
    private PlaybackListener mMediaPlayerListener;
    private AudioManager mAudioManager;
    private RelativeLayout mVoiceControllerRoot;
    private CustomLinearLayoutManager mLayoutManager;
    private View mListeningWaveLayout;
    private View mListeningAnimLayout;
    private ImageView mRecordStartImage;
    private ImageView mOriginalAudioImage;
    /**
     * Every delayed task in this class is posted here. removeCallbacksAndMessages(null) therefore
     * cancels the volume-hide, next-word, play-original, load-timeout and recording-cap timers
     * together.
     */
    private Handler mHandler = new Handler();
    private RecyclerViewPageChangeListenerHelper mPageChangeListenerHelper;
    /**
     * URL last handed to the player. onStopped replays it when the stage has changed, and onError
     * deletes it when it points into the app's recitewords files.
     */
    private String mCurrentPlayUrl = "";
    /**
     * Only the first page attach schedules playback. Later pages get theirs from onPageSelected.
     */
    private boolean mIsFirstAttachToWindow = true;
    /**
     * Stage of the audio chain that the next player callback acts on. onCompletion advances only
     * from ORIGINAL and RECORD_START, so setting RECORD_END or NONE stops the chain.
     */
    private PlayVoiceUrlEnum mCurrentPlayPosition = PlayVoiceUrlEnum.NONE;
    /**
     * Stage whose audio last reported onPlaying or was restarted in onStopped. When it differs
     * from mCurrentPlayPosition, onStopped starts mCurrentPlayUrl.
     */
    private PlayVoiceUrlEnum mLastPlayPosition = PlayVoiceUrlEnum.NONE;
    private View mVolumeContainer;
    private ProgressBar mVolumeProgressBar;
    /**
     * Cleared after the record-start sound is requested and set again when recording begins. While
     * it is false, a fast repeated click on the record button is not rejected. This lets the
     * programmatic click from startRecordRunnable get through.
     */
    private boolean mRecognizeEnable = true;
    private ImageView mVolumeMinusLayout;
    private ImageView mVolumePlusLayout;
    private ImageView mVoiceVolumeIconIv;
    private View mVolumeRootView;
    private RelativeLayout mLoadingFailLayout;
    private View mLoadingAlphaRootView;
    private View mVipOpenSv;
    private TextView mVipOpenContentTv;
    private TextView mVipMoreInfoTv;
    private Button mVipOpenBtn;
    /**
     * Maps the effect resource key of a word result to a praise image, shown while the effect
     * sound plays. A key that is not in the map shows no image.
     */
    private HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("2star_1", ReciteWordsResources.DrawableIds.recitewords_brilliant);
            put("2star_2", ReciteWordsResources.DrawableIds.recitewords_great);
            put("2star_3", ReciteWordsResources.DrawableIds.recitewords_good);
            put("2star_4", ReciteWordsResources.DrawableIds.recitewords_nice_job);
            put("3star_1", ReciteWordsResources.DrawableIds.recitewords_the_best);
            put("3star_2", ReciteWordsResources.DrawableIds.recitewords_fantastic);
            put("3star_3", ReciteWordsResources.DrawableIds.recitewords_excellent);
            put("3star_4", ReciteWordsResources.DrawableIds.recitewords_terrific);
            put("3star_5", ReciteWordsResources.DrawableIds.recitewords_amazing);
            put("3star_6", ReciteWordsResources.DrawableIds.recitewords_incredible);
        }
    };
    private ImageView mWordDetailScoreIv;
    /**
     * Index into mWordList of the page in focus. It is set from the arguments, updated by
     * onPageSelected, and reset to 0 when a stage list arrives.
     */
    private int mCurrentPosition = 0;
    /**
     * Subfolder of the external recitewords files directory where pronunciation files named
     * <English word>.mp3 are looked up.
     */
    private String mFolderName = "";
    /**
     * Word id from the last English.Listen directive. A word result whose nextWord equals this id
     * does not trigger the NEXT jump.
     */
    private long mNextWordId;
    private String mUnitFileKey = "";
    /**
     * Link from the last word result, passed to the unit result fragment as "timeout_link".
     */
    private String mTimeoutLink = "";
    /**
     * True from the moment an effect sound is requested until it completes or another original
     * playback starts. While it is true, onPlaying shows the score image and onCompletion
     * schedules the next-word jump.
     */
    private boolean mEffectSoundPlaying = false;
    private String mEffectResource;
    private UnitWordsResource mUnitWordsResource;
    private ResourceDownloader mResourceDownloader;
    private String mOperatorLink;
    /**
     * Chosen in handleDirective. mNextWordRunnable reads it when it fires, and onDestroy reads it
     * to decide on the exit event.
     */
    private JumpEnum mJumpEnum = JumpEnum.NONE;
    /**
     * Cleared once an English.PurchaseMember directive arrives. While it stays true, onDestroy
     * sends the record-finish query and stops local playback.
     */
    private boolean mSkipResetDialog = true;
    /**
     * True when the arguments hold no word at the requested position. Only then are
     * English.StageList directives accepted.
     */
    private boolean mIsUnitWordsMode = false;
    /**
     * True while the dialog is listening. While it is true, PlaybackListener stops any playback
     * that starts, so nothing plays over the recording.
     */
    private boolean mIsListening = false;
    /**
     * Posted 3000 ms after the most recent volume change.
     */
    private final Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            hideVolumePanel();
        }
    };
    /**
     * Fires 8000 ms after scheduleLoadTimeout unless an English.StageList directive removes it
     * first. It then shows the retry layout and cancels the recite session.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            mLoadingFailLayout.setVisibility(View.VISIBLE);
            //取消会话
            ReciteSessionManager.getInstance().cancelSession();
        }
    };
    /**
     * Runs 5000 ms after a word result, or 1000 ms after an effect sound completes. NEXT
     * smooth-scrolls one page, which reaches onPageSelected, and does nothing on the last page.
     * UNIT_RESULT acts only on the last page: with 10 words, only when mCurrentPosition is 9. It
     * then opens the result fragment and finishes the host activity.
     */
    private Runnable mNextWordRunnable = new Runnable() {
        @Override
        public void run() {
            if (mJumpEnum == JumpEnum.NEXT) {
                if (mCurrentPosition + 1 < mWordList.size()) {
                    scrollToPosition(mLayoutManager, mRecyclerView, mCurrentPosition + 1, true);
                }
            } else if (mJumpEnum == JumpEnum.UNIT_RESULT) {
                if (mCurrentPosition + 1 == mWordList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("timeout_link", mTimeoutLink);
                    FragmentLauncher.startFragmentWithArgs(getContext(), LearningEnglishUnitResultFragment.class.getName(), bundle);
                    getActivity().finish();
                }
            }
        }
    };
    /**
     * Posted 8000 ms after the dialog enters LISTENING. If the dialog is still listening, it ends
     * the voice request, which caps one reading at about eight seconds.
     */
    private Runnable mStopVoice = new Runnable() {
        @Override
        public void run() {
            if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                DuerSdkManager.getDuerSdk().endVoiceRequest();
            }
        }
    };
    /**
     * RecyclerViewPageChangeListenerHelper drives this listener with the page position chosen by
     * the snap helper.
     */
    private RecyclerViewPageChangeListenerHelper.PageChangeListener mPageChangeListener = new RecyclerViewPageChangeListenerHelper.PageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            Console.log.d(TAG, "onPageSelected position = " + position + "  currentPosition = " + mCurrentPosition);
            // The same position can be reported again. Returning here keeps the current playback
            // and timers.
            if (mCurrentPosition == position) {
                return;
            }
            // Cancels every pending task, including a next-word jump or original playback still
            // queued for the previous page.
            mHandler.removeCallbacksAndMessages(null);
            mCurrentPosition = position;
            // Tells the server which word is now in focus. Its original pronunciation follows 50
            // ms later.
            DuerSdkManager.getDuerSdk().sendQuery(mWordList.get(mCurrentPosition).getLinkUrl());
            schedulePlayOriginal(50);
        }

        @Override
        public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
            Console.log.d(TAG, "onScrolled dy = " + dy);

        }

        @Override
        public void onScrollStateChanged2(RecyclerView recyclerView, int newState) {
        }
    };
    /**
     * A page view attaching means the visible word is changing. All audio, timers, listening UI
     * and the score image are reset so the new page starts idle.
     */
    private RecyclerView.OnChildAttachStateChangeListener mOnChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            mHandler.removeCallbacksAndMessages(null);
            hideVolumePanel();
            mCurrentPlayPosition = PlayVoiceUrlEnum.NONE;
            mLastPlayPosition = PlayVoiceUrlEnum.NONE;
            if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                DuerSdkManager.getDuerSdk().stopTts();
            }
            if (LocalMediaPlayer.getInstance().isPlaying()) {
                LocalMediaPlayer.getInstance().stop();
            }
            resetListeningView(true);

            stopOriginalAnimation();

            if (mWordDetailScoreIv.getVisibility() != View.GONE) {
                mWordDetailScoreIv.setVisibility(View.GONE);
            }
            // The flag makes only the very first attach schedule playback.
            if (mIsFirstAttachToWindow) {
                mIsFirstAttachToWindow = false;
                schedulePlayOriginal(100);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };
    /**
     * Looks up the on-screen view for mCurrentPosition. If that page is not laid out, the cast or
     * lookup throws, the exception is caught and nothing plays. It passes localCheckClick as false
     * so the double-click filter cannot block automatic playback.
     */
    private Runnable playOriginalRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                RelativeLayout relativeLayout = (RelativeLayout) mLayoutManager.findViewByPosition(mCurrentPosition);
                ImageView originalPlayIv = relativeLayout.findViewById(ReciteWordsResources.ViewIds.iv_word_voice_original_play);

                if (mWordList != null && mWordList.size() > mCurrentPosition) {
                    String originalUrl = mWordList.get(mCurrentPosition).getOriginalUrl();
                    String wordEnName = mWordList.get(mCurrentPosition).getWordEnName();
                    playOriginal(originalPlayIv, originalUrl, wordEnName, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Focus loss and phone activity both cancel the voice request and set the stage to RECORD_END.
     * This keeps onCompletion from continuing the chain, and every pending timer is dropped.
     */
    private AudioFocusListener audioFocusListener = new AudioFocusListener() {
        @Override
        public void onGainedAudioFocus() {
            Console.log.i(TAG, "onGainedAudioFocus");
        }

        @Override
        public void onLostAudioFocus() {
            Console.log.i(TAG, "onLostAudioFocus");
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            mIsListening = false;
            mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onPhoneState() {
            Console.log.i(TAG, "onPhoneState");
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            mIsListening = false;
            mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
            mHandler.removeCallbacksAndMessages(null);
        }
    };
    /**
     * Clicks the record button of every attached page. Each click takes the same path as a user
     * tap, and with the stage at RECORD_RECORDING it starts the voice request.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                RelativeLayout relativeLayout = (RelativeLayout) mRecyclerView.getChildAt(i);
                ImageView recordStartIv = relativeLayout.findViewById(ReciteWordsResources.ViewIds.iv_word_record_start);
                recordStartIv.performClick();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy. The @Subscribe methods receive events only
        // between these two calls.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_fragment_words_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach because setupVolumeControls, called from initView, reads the stream
        // maximum from it.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView(View view) {
        setupVolumeControls(view);
        setupWaveAnimation(view);
        mLoadingFailLayout = view.findViewById(ReciteWordsResources.ViewIds.rl_loading_fail);
        mLoadingFailLayout.setOnClickListener(this);

        mVipOpenSv = view.findViewById(ReciteWordsResources.ViewIds.sv_vip_open_prompt);
        mVipOpenContentTv = view.findViewById(ReciteWordsResources.ViewIds.tv_vip_open_content);
        mVipOpenBtn = view.findViewById(ReciteWordsResources.ViewIds.btn_vip_open);
        mVipOpenBtn.setOnClickListener(this);

        mVipMoreInfoTv = view.findViewById(ReciteWordsResources.ViewIds.tv_vip_more_information);
        mVipMoreInfoTv.setClickable(true);
        mVipMoreInfoTv.setOnClickListener(this);

        mLoadingView = view.findViewById(ReciteWordsResources.ViewIds.ll_loading_root);
        mLoadingAlphaRootView = view.findViewById(ReciteWordsResources.ViewIds.ll_loading_alpha_root);
        mLoadingAlphaRootView.setOnClickListener(this);
        hideLoading();
        // Item change animations are turned off afterwards, so notifyItemChanged after a word
        // result rebinds the page without a cross-fade.
        mRecyclerView = view.findViewById(ReciteWordsResources.ViewIds.rcv_words_detail);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Initializes and configures volume control views.
     * @param view Root view containing volume controls.
     */
    private void setupVolumeControls(View view) {
        mVolumeProgressBar = (ProgressBar) (mVolumeContainer = view.findViewById(ReciteWordsResources.ViewIds.volume_container))
                .findViewById(ReciteWordsResources.ViewIds.volume_progress_bar);
        // The bar's maximum equals the STREAM_MUSIC maximum, so the raw stream volume can be used
        // as progress directly.
        mVolumeProgressBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        mVolumeRootView = view.findViewById(ReciteWordsResources.ViewIds.ll_volume_root);
        mVolumeRootView.setBackgroundResource(ReciteWordsResources.DrawableIds.recitewords_volume_shape);

        (mVolumeMinusLayout = mVolumeContainer
                .findViewById(ReciteWordsResources.ViewIds.volume_minus))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap adjusts the media volume, refreshes and re-times the panel, and
                        // posts a notification event for other listeners.
                        AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                        showVolumePanel();
                        postEvent(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEMINUS));
                    }
                });

        (mVolumePlusLayout = mVolumeContainer
                .findViewById(ReciteWordsResources.ViewIds.volume_plus))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                        showVolumePanel();
                        postEvent(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEPLUS));
                    }
                });
    }

    private void setupWaveAnimation(View view) {
        mListeningWaveLayout = view.findViewById(ReciteWordsResources.ViewIds.rl_wave_layout_listening);
        mListeningWaveLayout.setOnClickListener(this);
        mListeningAnimLayout = view.findViewById(ReciteWordsResources.ViewIds.anim_layout_listening);
        mListeningAnimLayout.setOnClickListener(this);
        // The SDK volume listener drives the wave's amplitude from the input level. onDestroy
        // clears that listener.
        mWaveAnimationView = new WaveAnimationView(mListeningAnimLayout);
        DuerSdkManager.getDuerSdk().setVolumeListener(new VolumeListener(mWaveAnimationView));

        mWordDetailScoreIv = view.findViewById(ReciteWordsResources.ViewIds.iv_word_detail_score);
    }

    /**
     * Shows volume control panel and sets auto-hide timer.
     */
    private void showVolumePanel() {
        // Reads the level after the adjustment. For example, with a maximum of 15 and a current
        // level of 7, the bar shows 7 of 15.
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeProgressBar.setProgress(currentVolume);
        // Removing before posting means the panel hides 3 s after the last tap, not after the
        // first one.
        mHandler.removeCallbacks(hideVolumeRunnable);
        mHandler.postDelayed(hideVolumeRunnable, 3000);
        if (mVolumeContainer.getVisibility() != View.VISIBLE) {
            mVolumeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides volume control panel and resets volume icon.
     */
    private void hideVolumePanel() {
        if (mVolumeContainer != null && mVolumeContainer.getVisibility() != View.GONE) {
            mVolumeContainer.setVisibility(View.GONE);
        }
        // The icon reference exists only after a volume click on some page. This restores that
        // page's icon to normal.
        if (mVoiceVolumeIconIv != null) {
            mVoiceVolumeIconIv.setImageResource(ReciteWordsResources.DrawableIds.recitewords_volume_normal);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mWordList = (ArrayList<ReciteWordsWordBean>) getArguments().getSerializable("unitDataList");
            mCurrentPosition = getArguments().getInt("position", 0);
            mFolderName = getArguments().getString("folderName", "");
            // Uses the passed list when it holds the requested position. With 5 words, position 4
            // passes (4 + 1 <= 5) but position 5 does not and falls into unit mode.
            if (mWordList != null && mCurrentPosition + 1 <= mWordList.size()) {
                mIsUnitWordsMode = false;
                openLink(mWordList.get(mCurrentPosition).getLinkUrl());
            } else {
                //开始加载单元列表
                showLoading();
                mIsUnitWordsMode = true;
                mUnitWordsResource = (UnitWordsResource) getArguments().getSerializable("unitWordsResource");
                mOperatorLink = getArguments().getString("unitResultOperatorLink", "");
                // With a resource descriptor, the unit file is downloaded with its hash, and the
                // download callbacks later open mOperatorLink. Without one, the link opens at once
                // under the 8-second load timeout. The download branch does not arm the timeout.
                if (mUnitWordsResource != null) {
                    mResourceDownloader = new ResourceDownloader(getContext(), mUnitWordsResource.getResourceUrl(), true, this);
                    mResourceDownloader.download(mUnitWordsResource.getResourceName(),mUnitWordsResource.getFileHash());
                } else {
                    scheduleLoadTimeout();
                    openLink(mOperatorLink);
                }
            }
        }
        mDetailAdapter = new ReciteWordsWordsDetailAdapter(getContext(), mWordList, false);
        mDetailAdapter.setListener(this);

        mLayoutManager = new CustomLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper shows one word per page. The page helper reports the position it snaps
        // to.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mDetailAdapter);
        mPageChangeListenerHelper = new RecyclerViewPageChangeListenerHelper(snapHelper, mPageChangeListener);
        mRecyclerView.addOnScrollListener(mPageChangeListenerHelper);
        mRecyclerView.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        mMediaPlayerListener = new PlaybackListener(this);
        LocalMediaPlayer.getInstance().addMediaPlayerListener(mMediaPlayerListener);
        AudioFocusHelper.getInstance().addFocusListener(audioFocusListener);

        // Jumps to the initial page without animation.
        scrollToPosition(mLayoutManager, mRecyclerView, mCurrentPosition, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any voice request so recording does not continue while the fragment is paused.
        DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down everything set up in onCreate and onViewCreated: the session, focus and
        // scroll listeners, pending timers, TTS and the SDK volume listener.
        ReciteSessionManager.getInstance().cancelSession();
        AudioFocusHelper.getInstance().removeFocusListener(audioFocusListener);
        mHandler.removeCallbacksAndMessages(null);
        // The exit event is skipped when the fragment is closing to open the unit result page.
        if (mJumpEnum != JumpEnum.UNIT_RESULT) {
            MtjSdk.sendEvent(getContext(), "Du60906");
        }
        unregisterEventBus();
        resetListeningView(true);
        mRecyclerView.removeOnScrollListener(mPageChangeListenerHelper);
        mRecyclerView.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().setVolumeListener(null);
        // Only when no purchase prompt was shown: it sends the record-finish query and stops local
        // playback.
        if (mSkipResetDialog) {
            DuerSdkManager.getDuerSdk().sendQuery("dueros://YOUR_SKILL_ID/recite?action=recordFinish");
            LocalMediaPlayer.getInstance().stop();
        }
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(mMediaPlayerListener);

        // Announces the end of the recite session to other subscribers.
        postEvent(new ReciteSessionFinishEvent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        Console.log.i(TAG, "onDialogStateChanged: " + dialogEvent.dialogState);
        if (dialogEvent.dialogState == mPreviousState) {
            return;
        }
        // Events are handled only when getDidpVersion, which returns "11", equals
        // HttpConfig.PRODUCT_VERSION. Otherwise they are ignored and mPreviousState is not
        // updated.
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            switch (dialogEvent.dialogState) {
                // Any state other than LISTENING and THINKING restores the idle UI. It re-enables
                // paging, which was locked when recording began, and hides the loading overlay.
                default:
                    clearScreenOn();
                    resetListeningView(true);
                    mLayoutManager.setScrollEnabled(true);
                    if (mVoiceControllerRoot != null) {
                        mVoiceControllerRoot.setVisibility(View.VISIBLE);
                    }
                    mLoadingAlphaRootView.setVisibility(View.GONE);
                    break;
                case LISTENING:
                    // Keeps the screen on, swaps the voice controls for the wave animation and
                    // arms the 8-second recording cap.
                    keepScreenOn();
                    if (mVoiceControllerRoot != null && mVoiceControllerRoot.getVisibility() != View.GONE) {
                        mVoiceControllerRoot.setVisibility(View.GONE);
                    }
                    if (mWaveAnimationView != null && mListeningAnimLayout != null) {
                        mIsListening = true;
                        mListeningWaveLayout.setVisibility(View.VISIBLE);
                        mListeningAnimLayout.setVisibility(View.VISIBLE);
                        mWaveAnimationView.setState("onListening");
                    }
                    mHandler.removeCallbacks(mStopVoice);
                    mHandler.postDelayed(mStopVoice, 8000);
                    break;
                case THINKING:
                    // Recording has ended. The stage becomes RECORD_END so the stop sound's
                    // completion does not advance the chain. The sound is played on the player
                    // directly, because playUrl would stop rather than play if something were
                    // playing.
                    MtjSdk.sendEvent(getContext(), "Du60901");
                    if (mWaveAnimationView != null) {
                        mWaveAnimationView.setState("onThinking");
                    }
                    mIsListening = false;
                    mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
                    mCurrentPlayUrl = "file:///android_asset/recitewords_record_stop.mp3";
                    LocalMediaPlayer.getInstance().play(mCurrentPlayUrl);
                    break;
            }
            mPreviousState = dialogEvent.dialogState;
        }
    }

    /**
     * Hides the wave and returns the animation to idle. It shows the record button again only if a
     * recording has set mRecordStartImage; every caller passes true.
     */
    private void resetListeningView(boolean showVoiceRecordStart) {
        if (mListeningWaveLayout != null) {
            mListeningWaveLayout.setVisibility(View.GONE);
        }
        if (mWaveAnimationView != null && mListeningAnimLayout != null
                && mListeningAnimLayout.getVisibility() == View.VISIBLE) {
            mWaveAnimationView.setState("onIdle");
            mListeningAnimLayout.setVisibility(View.GONE);
        }
        if (mRecordStartImage != null && showVoiceRecordStart) {
            mRecordStartImage.setVisibility(View.VISIBLE);
        }
        if (mWaveAnimationView != null) {
            mWaveAnimationView.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(UnitWordsDownloadEvent unitWordsDownloadEvent) {
        // Only finished events matter. On success it unzips <external files>/recitewords/<resource
        // name>.zip; on failure it shows the retry layout.
        if (unitWordsDownloadEvent.finished) {
            if (unitWordsDownloadEvent.success) {
                File unitDataDir = new File(getContext().getExternalFilesDir("recitewords"),
                        mUnitWordsResource.getResourceName() + ".zip");
                if (mResourceDownloader != null) {
                    mResourceDownloader.unzip(unitDataDir, mUnitWordsResource.getResourceName());
                }
            } else {
                mLoadingFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // Dispatches by directive name. Each payload is parsed with Gson from directive.toString()
        // into the matching card bean.
        if ("English.WordResult".equals(directive.getName())) {
            try {
                String payload = directive.toString();
                Gson gson = new Gson();
                RenderWordResultCardBean renderWordResultCardBean = gson.fromJson(payload, RenderWordResultCardBean.class);
                LearningWordResultPayload learningWordResultPayload = renderWordResultCardBean.payload;
                // A result for a different word, or a position outside the list, is rejected and
                // the user is asked by speech to read again.
                if (mCurrentPosition >= mWordList.size()
                        || learningWordResultPayload == null
                        || learningWordResultPayload.getData() == null
                        || mWordList.get(mCurrentPosition).getWordId() != learningWordResultPayload.getData().getWordId()) {
                    DuerSdkManager.getDuerSdk().speakRequest("请再读一次");
                    return;
                }
                mTimeoutLink = learningWordResultPayload.getTimeoutLink();
                // Stores the scored word in place and rebinds only that page.
                mWordList.set(mCurrentPosition, learningWordResultPayload.getData());
                mDetailAdapter.setNewData(mWordList);
                mDetailAdapter.notifyItemChanged(mCurrentPosition);
                // When an effect sound is given, it prefers the local file
                // recitewords/score/<effectResource>.mp3 and otherwise uses the remote effectSound
                // URL. For example, effectResource "3star_2" plays 3star_2.mp3 and shows the image
                // mapped to that key.
                if (!TextUtils.isEmpty(learningWordResultPayload.getEffectSound())) {
                    mEffectSoundPlaying = true;
                    MtjSdk.sendEvent(getContext(), "Du60902");
                    if (!TextUtils.isEmpty(learningWordResultPayload.getEffectResource())) {
                        mEffectResource = learningWordResultPayload.getEffectResource();
                        if (FileUtils.isExistFileInFolder(getContext(), "recitewords/score", mEffectResource + ".mp3")) {
                            mCurrentPlayUrl = getContext().getExternalFilesDir("recitewords/score").getPath()
                                    + File.separator + mEffectResource + ".mp3";
                            playUrl(mCurrentPlayUrl);
                        } else {
                            playUrl(learningWordResultPayload.getEffectSound());
                        }
                    } else {
                        playUrl(learningWordResultPayload.getEffectSound());
                    }
                }
                // 切换上下页
                if (learningWordResultPayload.getNextWord() != 0
                        && learningWordResultPayload.getNextWord() != mNextWordId) {
                    // Reached when nextWord is nonzero and differs from the id from the last
                    // Listen directive. It reopens the current link and pages forward after 5 s.
                    // If an effect sound plays, onCompletion reschedules the jump 1 s after the
                    // sound ends.
                    openLink(mWordList.get(mCurrentPosition).getLinkUrl());
                    mJumpEnum = JumpEnum.NEXT;
                    mHandler.postDelayed(mNextWordRunnable, 5000);
                } else if (!TextUtils.isEmpty(learningWordResultPayload.getTimeoutLink())) { // 结果页
                    // No new word but a timeout link is present: the result page opens after 5 s,
                    // and only when the current page is the last one.
                    mJumpEnum = JumpEnum.UNIT_RESULT;
                    mHandler.postDelayed(mNextWordRunnable, 5000);
                } else {
                    // Neither case applies, so the fragment stays on this word and reopens its
                    // link.
                    MtjSdk.sendEvent(getContext(), "Du60903");
                    mJumpEnum = JumpEnum.NONE;
                    openLink(mWordList.get(mCurrentPosition).getLinkUrl());
                }
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        } else if ("English.Listen".equals(directive.getName())) {
            String payload = directive.toString();
            Gson gson = new Gson();
            RenderWordListenCardBean renderWordListenCardBean = gson.fromJson(payload, RenderWordListenCardBean.class);
            // Remembered so that a later word result naming this id does not trigger a page jump.
            mNextWordId = renderWordListenCardBean.payload.getWordId();
        } else if (mIsUnitWordsMode && "English.StageList".equals(directive.getName())) {
            // The stage list arrived, so the load timeout is cancelled before parsing.
            mHandler.removeCallbacks(loadTimeoutRunnable);
            try {
                String payload = directive.toString();
                Gson gson = new Gson();
                RenderUnitWordsCardBean renderWordResultCardBean = gson.fromJson(payload, RenderUnitWordsCardBean.class);
                mWordList = renderWordResultCardBean.payload.getData();
                if (mWordList != null && mWordList.size() > 0) {
                    hideLoading();
                    mDetailAdapter.setNewData(mWordList);
                    // 加载滚动到第一页
                    scrollToPosition(mLayoutManager, mRecyclerView, 0, false);
                    // Resets the focus to the first word of the new list and opens its link. With
                    // an empty or missing list, nothing on screen changes.
                    mCurrentPosition = 0;
                    openLink(mWordList.get(0).getLinkUrl());
                }
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        } else if ("English.OpenBot".equals(directive.getName())) {
            // Answers with the open-bot query string from resources.
            DuerSdkManager.getDuerSdk().sendQuery(getString(ReciteWordsResources.StringIds.recitewords_open_bot));
        } else if ("English.PurchaseMember".equals(directive.getName())) {
            // Marks that a purchase prompt was shown, so onDestroy skips the record-finish query.
            mSkipResetDialog = false;
            try {
                String payload = directive.toString();
                Gson gson = new Gson();
                RenderPurchaseMemberCardBean renderWordResultCardBean = gson.fromJson(payload, RenderPurchaseMemberCardBean.class);
                LearningPurchaseMemberPayload purchaseMemberPayload = renderWordResultCardBean.payload;
                mVipOpenContentTv.setText(purchaseMemberPayload.getTip());
                mVipOpenSv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when the fragment is detached or the click follows too soon after the
        // previous one.
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Tapping the listening animation ends the current voice request early.
        if (view.getId() == ReciteWordsResources.ViewIds.anim_layout_listening) {
            if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                DuerSdkManager.getDuerSdk().endVoiceRequest();
            }
        } else if (view.getId() == ReciteWordsResources.ViewIds.tv_vip_more_information) {
            // Looks up the VIP introduction fragment's class by its router path and launches it.
            String classPath = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
            FragmentLauncher.startFragment(getContext(), classPath);
        } else if (view.getId() == ReciteWordsResources.ViewIds.btn_vip_open) {
            // Returns to the main activity and selects its first pager page. After 300 ms it posts
            // the skill event and opens the VIP renewal flow.
            StartupUtil.backToMainActivity();
            postEvent(new CommonEvent.ViewPagerEvent(0, ""));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                    VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.RECITE_WORDS);
                }
            }, 300);
        } else if (view.getId() == ReciteWordsResources.ViewIds.rl_loading_fail) {
            // Hides the failure layout and retries the load behind the loading view.
            mLoadingFailLayout.setVisibility(View.GONE);
            showLoading();
            retryLoad();
        }
    }

    /**
     * Arms the load timeout, then downloads the unit file again or reopens the operator link,
     * mirroring the two branches in onViewCreated.
     */
    private void retryLoad() {
        scheduleLoadTimeout();
        if (mResourceDownloader != null) {
            mResourceDownloader.download(mUnitWordsResource.getResourceName(),
                    mUnitWordsResource.getFileHash());
        } else {
            openLink(mOperatorLink);
        }
    }

    /**
     * Removing before posting keeps one timeout pending. Two retries 3 s apart make it fire 8 s
     * after the second retry.
     */
    private void scheduleLoadTimeout() {
        mHandler.removeCallbacks(loadTimeoutRunnable);
        mHandler.postDelayed(loadTimeoutRunnable, 8000);
    }
    /**
     * Opens the operator link on the calling thread. The two download callbacks below post to
     * mHandler so their work runs on the handler's thread.
     */
    @Override
    public void onResourceReady() {
        openLink(mOperatorLink);
    }

    @Override
    public void onDownloadSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                openLink(mOperatorLink);
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                //取消会话
                ReciteSessionManager.getInstance().cancelSession();
            }
        });
    }

    /**
     * User taps pass localCheckClick as true, so fast repeated taps are filtered.
     */
    @Override
    public void onOriginalPlayClick(ViewHolder holder, String originalUrl, String wordEn) {
        ImageView originalPlayIv = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_voice_original_play);
        playOriginal(originalPlayIv, originalUrl, wordEn, true);
    }

    private void playOriginal(ImageView originalPlayIv, String originalUrl, String wordEn, boolean localCheckClick) {
        if (getContext() == null) {
            return;
        }
        // The double-click filter applies only to user taps.
        if (SystemUtils.isFastDoubleClick(originalPlayIv) && localCheckClick) {
            return;
        }
        mOriginalAudioImage = originalPlayIv;
        // Switching to ORIGINAL cancels any effect-sound handling and any pending page jump.
        mCurrentPlayPosition = PlayVoiceUrlEnum.ORIGINAL;
        mEffectSoundPlaying = false;
        mHandler.removeCallbacks(mNextWordRunnable);
        if (!TextUtils.isEmpty(wordEn)) {
            // Prefers recitewords/<mFolderName>/<word>.mp3: for the word "apple", a local
            // apple.mp3 is played instead of originalUrl.
            if (FileUtils.isExistFileInFolder(getContext(), "recitewords/" + mFolderName, wordEn + ".mp3")) {
                mCurrentPlayUrl = getContext().getExternalFilesDir("recitewords/" + mFolderName).getPath()
                        + File.separator + wordEn + ".mp3";
                playUrl(mCurrentPlayUrl);
                return;
            }
        }
        mCurrentPlayUrl = originalUrl;
        playUrl(originalUrl);
    }

    @Override
    public void onVolumeClick(ViewHolder holder) {
        if (getContext() == null) {
            return;
        }
        // Highlights this page's volume icon, which hideVolumePanel resets, and cancels a pending
        // page jump.
        mVoiceVolumeIconIv = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_voice_volume);
        mVoiceVolumeIconIv.setImageResource(ReciteWordsResources.DrawableIds.recitewords_volume_select);
        mHandler.removeCallbacks(mNextWordRunnable);
        showVolumePanel();
    }

    /**
     * If something is playing, this call only stops it. onStopped then starts mCurrentPlayUrl when
     * the stage differs from mLastPlayPosition. For example, during the record-start sound (last
     * RECORD_START), an original tap sets ORIGINAL; the stop then leads onStopped to play the
     * original.
     */
    private void playUrl(String url) {
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        } else {
            LocalMediaPlayer.getInstance().play(url);
        }
    }

    @Override
    public void onRecordClick(ViewHolder holder) {

        // Skipped during automated monkey testing and when the fragment is detached.
        if (ActivityManager.isUserAMonkey() || getContext() == null) {
            return;
        }
        Console.log.d(TAG, "recordAudio start mCurrentPlayPosition = " + mCurrentPlayPosition);
        ImageView recordStartIv = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_record_start);
        if (SystemUtils.isFastDoubleClick(recordStartIv) && mRecognizeEnable) {
            return;
        }

        // Second step of the two-step record flow, reached through startRecordRunnable's click
        // after the start sound. It stops playback, re-sends the word link and keeps the page's
        // views for the dialog UI. It then begins a "TAP" voice request and locks paging.
        if (mCurrentPlayPosition == PlayVoiceUrlEnum.RECORD_RECORDING) { // 结束录音
            mHandler.removeCallbacks(mNextWordRunnable);
            LocalMediaPlayer.getInstance().stop();
            DuerSdkManager.getDuerSdk().sendQuery(mWordList.get(mCurrentPosition).getLinkUrl());
            mRecordStartImage = recordStartIv;
            mVoiceControllerRoot = (RelativeLayout) holder.getView(ReciteWordsResources.ViewIds.rl_voice_controller_root);
            mEffectSoundPlaying = false;
            mRecognizeEnable = true;
            if (mWaveAnimationView != null) {
                mWaveAnimationView.reset();
                DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
                mLayoutManager.setScrollEnabled(false);
            }
            return;
        } else if (mCurrentPlayPosition != PlayVoiceUrlEnum.RECORD_START) { // 开始录音
            mEffectSoundPlaying = false;
            playRecordStartSound();
            mRecognizeEnable = false;
        }
    }

    /**
     * The URL and stage are set before playing, so onStopped and onCompletion see RECORD_START.
     */
    private void playRecordStartSound() {
        mCurrentPlayUrl = "file:///android_asset/recitewords_record_start.mp3";
        mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_START;
        LocalMediaPlayer.getInstance().play(mCurrentPlayUrl);
    }

   /**
    * Chooses a scroll by where the target page lies relative to the visible range. smooth selects
    * the animated form of each scroll.
    */
   private void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView,
                                      int index, boolean smooth) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // At or before the first visible page, and beyond the last visible page, it scrolls to the
        // position directly.
        if (index <= firstItem) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(index);
            } else {
                recyclerView.scrollToPosition(index);
            }
        } else if (index <= lastItem) {
            // Inside the visible range, it scrolls by the child's top offset so the page aligns.
            // With pages 3 and 4 visible and index 4, it uses child 1's top.
            int top = recyclerView.getChildAt(index - firstItem).getTop();
            if (smooth) {
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.scrollBy(0, top);
            }
        } else {
            if (smooth) {
                recyclerView.smoothScrollToPosition(index);
            } else {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Tells mNextWordRunnable what to do when it fires.
     */
    enum JumpEnum {NONE, NEXT, UNIT_RESULT}

    /**
     * Compared with HttpConfig.PRODUCT_VERSION in onDialogEvent.
     */
    @Override
    public String getDidpVersion() {
        return "11";
    }

    /**
     * Keeps at most one playback of the original pending.
     */
    private void schedulePlayOriginal(long delayMills) {
        mHandler.removeCallbacks(playOriginalRunnable);
        mHandler.postDelayed(playOriginalRunnable, delayMills);
    }

    /**
     * Registered with the LocalMediaPlayer instance. It holds the fragment weakly, and every
     * callback returns early once the fragment is gone. onDestroy removes it.
     */
    private static class PlaybackListener extends IMediaPlayer.SimpleMediaPlayerListener {

        private WeakReference<LearningEnglishWordsDetailFragment> fragmentRef;

        public PlaybackListener(LearningEnglishWordsDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * For an effect sound, it shows the mapped score image and returns before the stage
         * bookkeeping. While listening, it stops any playback at once. Otherwise it animates the
         * original icon and records the stage as played.
         */
        @Override
        public void onPlaying() {
            if (fragmentRef.get() == null) {
                return;
            }
            LearningEnglishWordsDetailFragment fragment = fragmentRef.get();
            if (fragment.mEffectSoundPlaying) {
                try {
                    if (!TextUtils.isEmpty(fragment.mEffectResource)
                            && fragment.mScoreMap.get(fragment.mEffectResource) != null) {
                        fragment.mWordDetailScoreIv.setImageResource(fragment.mScoreMap
                                .get(fragment.mEffectResource));
                        fragment.mWordDetailScoreIv.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Console.log.e(TAG, "wordDetailScoreIv exception = " + e.getMessage());
                }
                return;
            }
            if (fragment.mIsListening) {
                LocalMediaPlayer.getInstance().stop();
                fragment.stopOriginalAnimation();
                return;
            }
            if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.ORIGINAL
                    && fragment.mOriginalAudioImage != null) {
                AnimationUtil.imageStart(fragment.mOriginalAudioImage, ReciteWordsResources.DrawableIds.learningenglish_original_play);
            }
            fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
        }

        /**
         * Together with playUrl, this turns a stop into a switch: the current URL restarts only
         * when the stage has changed since the last playback.
         */
        @Override
        public void onStopped() {
            if (fragmentRef.get() == null) {
                return;
            }
            LearningEnglishWordsDetailFragment fragment = fragmentRef.get();
            fragment.stopOriginalAnimation();
            if (fragment.mLastPlayPosition != fragment.mCurrentPlayPosition
                    && fragment.mCurrentPlayPosition != PlayVoiceUrlEnum.NONE) {
                LocalMediaPlayer.getInstance().play(fragment.mCurrentPlayUrl);
                fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
            }
        }

        /**
         * Advances the chain: ORIGINAL leads to the start sound, and RECORD_START leads to
         * RECORD_RECORDING and the programmatic record click. Posting with 0 delay runs that click
         * after this callback returns. A finished effect sound hides the score, clears all timers
         * and jumps 1 s later.
         */
        @Override
        public void onCompletion() {
            if (fragmentRef.get() == null) {
                return;
            }
            LearningEnglishWordsDetailFragment fragment = fragmentRef.get();
            fragment.stopOriginalAnimation();
            if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.ORIGINAL) {
                fragment.playRecordStartSound();
            } else if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.RECORD_START) {
                fragment.mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_RECORDING;
                fragment.mHandler.removeCallbacks(fragment.startRecordRunnable);
                fragment.mHandler.postDelayed(fragment.startRecordRunnable, 0);
            }
            if (fragment.mEffectSoundPlaying) {
                fragment.mEffectSoundPlaying = false;
                fragment.mWordDetailScoreIv.setVisibility(View.GONE);
                fragment.mHandler.removeCallbacksAndMessages(null);
                fragment.mHandler.postDelayed(fragment.mNextWordRunnable, 1000);
            }

        }

        /**
         * A failing file under the app's recitewords files is deleted. The next attempt then fails
         * the local existence check and falls back to the remote URL.
         */
        @Override
        public void onError(String s, IMediaPlayer.ErrorType errorType) {
            if (fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().stopOriginalAnimation();
            Console.log.e(TAG, "onError = " + fragmentRef.get().mCurrentPlayUrl);
            if (!TextUtils.isEmpty(fragmentRef.get().mCurrentPlayUrl)
                    && fragmentRef.get().mCurrentPlayUrl.contains("files/recitewords")) {
                try {
                    new File(fragmentRef.get().mCurrentPlayUrl).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the SDK's input volume level to the wave animation, held weakly.
     */
    private class VolumeListener implements IVolumeListener {
        private final WeakReference<WaveAnimationView> waveViewRef;

        public VolumeListener(WaveAnimationView waveView) {
            waveViewRef = new WeakReference<>(waveView);
        }

        @Override
        public void onVolume(int currentVolume, int maxVolume) {
            if (waveViewRef.get() != null) {
                waveViewRef.get().updateVolume(currentVolume);
            }
        }
    }

    /**
     * Resets the most recently used original-play icon to its still image. It runs on every stop,
     * completion, error and page change.
     */
    private void stopOriginalAnimation() {
        if (mOriginalAudioImage != null) {
            AnimationUtil.imageStop(mOriginalAudioImage, ReciteWordsResources.DrawableIds.learningenglish_voice_original_play);
        }
    }
}
