/*
 * Shows a unit's words as a vertically paged list and drives a listen, record and score loop for
 * the word on screen. It sends each word's link as a voice query, plays audio through the shared
 * local player and reacts to the directives and dialog states that come back. The caller's word
 * list and start position open it directly; otherwise a unit resource is checked, downloaded and
 * unzipped, and the list arrives later in an English.StageList directive, guarded by an 8 s
 * timeout. The phase fields mCurrentPlayPosition and mLastPlayPosition chain the steps through the
 * player listener: original pronunciation, then a start cue, then an automatic click on the record
 * button that opens a voice request. A scored English.WordResult directive plays an effect sound
 * and then, through jumpRunnable, pages to the next word or opens the unit result screen, with one
 * Handler holding every delayed step.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.SnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.ReciteWordsStart;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsWordsDetailAdapter;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.bean.RenderPurchaseMemberCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderUnitWordsCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderWordListenCardBean;
import com.baidu.voicesearch.recitewords.bean.RenderWordResultCardBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.recitewords.helper.ReciteWordsDownloadHelper;
import com.baidu.voicesearch.recitewords.http.RecitewordsHttpImpl;
import com.baidu.voicesearch.recitewords.layoutmanager.CustomLinearLayoutManager;
import com.baidu.voicesearch.recitewords.listener.PlayVoiceUrlEnum;
import com.baidu.voicesearch.recitewords.listener.RecyclerViewPageChangeListenerHelper;
import com.baidu.voicesearch.recitewords.payload.LearningPurchaseMemberPayload;
import com.baidu.voicesearch.recitewords.payload.LearningUnitWordsPayload;
import com.baidu.voicesearch.recitewords.payload.LearningWordListenPayload;
import com.baidu.voicesearch.recitewords.payload.LearningWordResultPayload;
import com.baidu.voicesearch.recitewords.ui.widget.waveanimation.WaveAnimationManager;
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
 * description: 学英语-单词学习-单词详情页界面
 */
public class LearningEnglishWordsDetailFragment extends LearningEnglishBaseFragment implements View.OnClickListener,
        ReciteWordsWordsDetailAdapter.OnPlayOrRecordAudioListener, ReciteWordsDownloadHelper.OnReciteWordsDownloadListener {
    public static final String TAG = "LearningEnglishWordsDetailFragment";
    /**
     * Argument key for the index of the word shown first; onViewCreated reads it with a default of
     * 0.
     */
    public static final String POSITION = "position";
    /**
     * Argument key for the folder under the external files dir recitewords/ where local word mp3
     * files named after the English word are looked up.
     */
    public static final String FOLDER_NAME = "folderName";

    private RelativeLayout loadingFailedRl;
    private View vipOpenPromptSv;
    private Button vipOpenBtn;
    private TextView vipOpenContentTv;
    private TextView vipMoreInformationTv;
    private View loadingAlphaRootLl;
    private RecyclerView wordDetailRcv;
    /**
     * Word beans behind the adapter; replaced wholesale by an English.StageList payload and
     * patched one item at a time from English.WordResult.
     */
    private List<ReciteWordsWordBean> unitDataList = new ArrayList<>();
    private CustomLinearLayoutManager linearLayoutManager;
    private Handler mHandler = new Handler();
    private ReciteWordsWordsDetailAdapter mAdapter;
    /**
     * Last URL or path handed to the player; onStopped replays it after a stop when the phase
     * changed, and onError deletes it when it points at a cached local file.
     */
    private String mCurrentPlayUrl = "";
    /**
     * True until the first page view attaches, so only that first attach starts the original audio
     * by itself; later pages start it from onPageSelected.
     */
    private boolean isFirstEnter = true;
    /**
     * Phase the fragment wants to play; compared with mLastPlayPosition, the phase that last
     * reached onPlaying, to tell a switch of sound from a second tap on the same sound.
     */
    private PlayVoiceUrlEnum mCurrentPlayPosition = PlayVoiceUrlEnum.NONE;
    private PlayVoiceUrlEnum mLastPlayPosition = PlayVoiceUrlEnum.NONE;
    private ImageView voiceOriginalPlayIv;
    /**
     * When false, recordAudio skips its fast double-click guard so the automatic click that
     * follows the start cue is not swallowed; set back to true once recording begins.
     */
    private boolean needSkipOver = true;
    private SimpleMediaPlayerListener mediaPlayerListener;
    private RecyclerViewPageChangeListenerHelper changeListenerHelper;
    private ImageView wordDetailScoreIv;
    /**
     * Maps the effect resource name from a WordResult payload to the score badge shown while its
     * sound plays; names outside these ten keys show no badge.
     */
    private HashMap<String, Integer> wordDetailScoreHashMap = new HashMap<String, Integer>(){{
        put("2star_1", R.drawable.recitewords_brilliant);
        put("2star_2", R.drawable.recitewords_great);
        put("2star_3", R.drawable.recitewords_good);
        put("2star_4", R.drawable.recitewords_nice_job);
        put("3star_1", R.drawable.recitewords_the_best);
        put("3star_2", R.drawable.recitewords_fantastic);
        put("3star_3", R.drawable.recitewords_excellent);
        put("3star_4", R.drawable.recitewords_terrific);
        put("3star_5", R.drawable.recitewords_amazing);
        put("3star_6", R.drawable.recitewords_incredible);
    }};
    /**
     * Index of the page on screen; every directive branch and runnable reads the current word
     * through it.
     */
    private int currentPosition = 0;
    private String currentFolderName = "";
    private String directiveName = "";
    /**
     * Link from the latest matching WordResult payload, handed to the unit result screen as
     * timeout_link.
     */
    private String timeoutLink = "";
    /**
     * True while the score effect sound is the one playing; onPlaying then shows the badge and
     * onCompletion schedules the page jump instead of chaining the record steps.
     */
    private boolean isEffectSound = false;
    /**
     * What jumpRunnable does when it fires: nothing, page forward, or open the unit result screen.
     */
    private JumpEnum mJumpEnum = JumpEnum.NONE;
    /**
     * Longest time a listening session may run before animationCancelRunnable ends the voice
     * request.
     */
    private static final long CANCEL_DCS_DURATION = 8 * 1000;

    /**
     * Cleared by an English.PurchaseMember directive, after which onDestroy neither sends the
     * record finish query nor stops the player.
     */
    private boolean isNeedSendFinishDirective = true;
    /**
     * True when the arguments carry no usable word list and position; only then is an
     * English.StageList directive accepted.
     */
    private boolean isFromUnitResultFragment = false;
    private String effectResource;
    private AudioManager mAudioManager;
    /**
     * Time allowed for the unit resource and word list to load before timeoutRunnable shows the
     * failure view.
     */
    private static final long TIME_OUT_DURATION = 8 * 1000;
    private View volumeContainer;
    private ProgressBar volumeSeekbar;
    private View volumeRootLl;
    private ImageView volumeMinus;
    private ImageView volumePlus;
    private ImageView voiceVolumeIv;
    private UnitWordsResource unitWordsResource;
    private ReciteWordsDownloadHelper mDownloadHelper;
    private String unitResultOperatorUrl;
    /**
     * Word id from the latest English.Listen directive; a WordResult whose next word equals it, or
     * is 0, means there is no further word to page to.
     */
    private long currentWordId;
    /**
     * True between the LISTENING and THINKING dialog states; any sound that starts meanwhile is
     * stopped at once by onPlaying.
     */
    private boolean isRecording = false;
    /**
     * Last dialog state handled, so a repeated event with the same state is ignored.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    private WaveAnimationManager mWaveAnimation;
    private View waveAnimationView;
    private View waveListeningRl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so dialog and download events reach the
        // fragment for its whole life.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.learningenglish_fragment_words_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched on attach because initVolumeView, called from initView, reads the music stream
        // maximum from it.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView(View rootView) {
        initVolumeView(rootView);
        initWaveView(rootView);

        loadingFailedRl = rootView.findViewById(R.id.rl_loading_fail);
        loadingFailedRl.setOnClickListener(this);
        vipOpenPromptSv = rootView.findViewById(R.id.sv_vip_open_prompt);
        vipOpenContentTv = rootView.findViewById(R.id.tv_vip_open_content);
        vipOpenBtn = rootView.findViewById(R.id.btn_vip_open);
        vipOpenBtn.setOnClickListener(this);
        vipMoreInformationTv = rootView.findViewById(R.id.tv_vip_more_information);
        vipMoreInformationTv.setClickable(true);
        vipMoreInformationTv.setOnClickListener(this);
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        loadingAlphaRootLl = rootView.findViewById(R.id.ll_loading_alpha_root);
        loadingAlphaRootLl.setOnClickListener(this);
        // The loading overlay starts hidden; the unit-result path in onViewCreated shows it again.
        dismissLoading();
        // Change animations are turned off on the item animator so the notifyItemChanged after a
        // scored result rebinds the page without a cross-fade.
        wordDetailRcv = rootView.findViewById(R.id.rcv_words_detail);
        ((SimpleItemAnimator) wordDetailRcv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public String getDidpVersion() {
        // Compared with HttpConfig.PRODUCT_VERSION in onDialogEvent; dialog states are handled
        // only when the two are equal.
        return "11";
    }

    private void initVolumeView(View rootView) {
        volumeContainer = rootView.findViewById(R.id.volume_container);
        volumeSeekbar = volumeContainer.findViewById(R.id.volume_progress_bar);
        // Progress runs from 0 to the music stream maximum, the same scale getStreamVolume returns
        // in showVolumeView.
        volumeSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeRootLl = rootView.findViewById(R.id.ll_volume_root);
        volumeRootLl.setBackgroundResource(R.drawable.recitewords_volume_shape);
        volumeMinus = volumeContainer.findViewById(R.id.volume_minus);
        volumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adjusts the media volume through the focus helper, then re-syncs the
                // bar and restarts its 3 s hide timer.
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                showVolumeView();
            }
        });
        volumePlus = volumeContainer.findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                showVolumeView();
            }
        });
    }

    private void initWaveView(View rootView) {
        waveListeningRl = rootView.findViewById(R.id.rl_wave_layout_listening);
        waveListeningRl.setOnClickListener(this);
        waveAnimationView = rootView.findViewById(R.id.anim_layout_listening);
        waveAnimationView.setOnClickListener(this);
        mWaveAnimation = new WaveAnimationManager(waveAnimationView);
        // Recording volume levels from the SDK drive the wave animation through a weakly held
        // listener; onDestroy clears it.
        DuerSdkManager.getDuerSdk().setVolumeListener(new VolumeListener(mWaveAnimation));
        wordDetailScoreIv = rootView.findViewById(R.id.iv_word_detail_score);
    }

    private void showVolumeView() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekbar.setProgress(currentVolume);

        // Removing the pending hide before posting a new one keeps the bar up until 3 s after the
        // last change.
        mHandler.removeCallbacks(mVolumeDismissRunnable);
        mHandler.postDelayed(mVolumeDismissRunnable, 3000);
        if (volumeContainer.getVisibility() != View.VISIBLE) {
            volumeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void dismissVolume() {
        if (volumeContainer != null && volumeContainer.getVisibility() != View.GONE) {
            volumeContainer.setVisibility(View.GONE);
        }
        if (voiceVolumeIv != null) {
            // Resets the icon that upgradeVolume highlighted when the bar opened.
            voiceVolumeIv.setImageResource(R.drawable.recitewords_volume_normal);
        }
    }

    private final Runnable mVolumeDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissVolume();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            unitDataList = (ArrayList) getArguments().getSerializable("unitDataList");
            currentPosition = getArguments().getInt(POSITION, 0);
            currentFolderName = getArguments().getString(FOLDER_NAME, "");
            // currentPosition + 1 <= size means the index lies inside the list: with 10 words,
            // position 9 passes and position 10 falls to the unit-result path.
            if (unitDataList != null && currentPosition + 1 <= unitDataList.size()) {
                isFromUnitResultFragment = false;
                sendLinkClick(unitDataList.get(currentPosition).getLinkUrl());
            } else {
                // Unit-result path: the list comes later from an English.StageList directive, so
                // the loading overlay stays up until then.
                showLoading();
                isFromUnitResultFragment = true;
                unitWordsResource = (UnitWordsResource) getArguments().getSerializable("unitWordsResource");
                unitResultOperatorUrl = getArguments().getString("unitResultOperatorLink", "");
                if (unitWordsResource != null) {
                    // Results come back through the download listener methods below and through
                    // UnitWordsDownloadEvent, each ending in the operator link being sent or the
                    // failure view.
                    mDownloadHelper = new ReciteWordsDownloadHelper(getContext(), unitWordsResource.getResourceUrl(), true, this);
                    mDownloadHelper.checkResourceFile(unitWordsResource.getResourceName(), unitWordsResource.getFileHash());
                } else {
                    // Without a resource, the operator link is sent straight away and the 8 s
                    // timeout guards the StageList reply.
                    startTimeoutRunnable();
                    sendLinkClick(unitResultOperatorUrl);
                }
            }
        }

        // The adapter is built even while the list is still empty, so the StageList branch only
        // swaps in data.
        mAdapter = new ReciteWordsWordsDetailAdapter(getContext(), unitDataList, false);
        mAdapter.setOnPlayOrRecordAudioListener(this);
        linearLayoutManager = new CustomLinearLayoutManager(getContext());
        wordDetailRcv.setLayoutManager(linearLayoutManager);
        // PagerSnapHelper makes each word a full page, and the page helper reports each settled
        // page to onPageChangeListener.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(wordDetailRcv);
        wordDetailRcv.setAdapter(mAdapter);
        changeListenerHelper = new RecyclerViewPageChangeListenerHelper(snapHelper, onPageChangeListener);
        wordDetailRcv.addOnScrollListener(changeListenerHelper);
        // Each attached page resets playback and, the first time, starts the original audio.
        wordDetailRcv.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        // The listener holds the fragment weakly because the local player is a shared instance; it
        // is removed again in onDestroy.
        mediaPlayerListener = new SimpleMediaPlayerListener(this);
        LocalMediaPlayer.getInstance().addMediaPlayerListener(mediaPlayerListener);
        AudioFocusHelper.getInstance().addFocusListener(mAudioFocusListener);
        moveToPosition(linearLayoutManager, wordDetailRcv, currentPosition, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any open voice request.
        DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecitewordsHttpImpl.getInstance().release();
        AudioFocusHelper.getInstance().removeFocusListener(mAudioFocusListener);
        // All pending steps on the handler are dropped, so no jump, playback or auto-record runs
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // The statistics event is skipped when leaving for the unit result screen.
        if (mJumpEnum != JumpEnum.UNIT_RESULT) {
            MtjSdk.sendEvent(getContext(), "72106");
        }
        unregisterEventBus();
        resetWaveStatus(true);
        wordDetailRcv.removeOnScrollListener(changeListenerHelper);
        wordDetailRcv.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().setVolumeListener(null);
        // Unless a purchase prompt arrived, the fixed record finish query is sent and local
        // playback stops.
        if (isNeedSendFinishDirective) {
            DuerSdkManager.getDuerSdk().sendQuery("dueros://583a92e8-d25b-5b83-aa7a-203e08bd0612/recite?action=recordFinish");
            LocalMediaPlayer.getInstance().stop();
        }
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(mediaPlayerListener);
        postEvent(new ReciteWordsEvent.UnitWordsRefreshEvent());
    }

    private RecyclerViewPageChangeListenerHelper.OnPageChangeListener onPageChangeListener = new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Console.log.d(TAG, "onScrolled dy = " + dy);
        }

        @Override
        public void onPageSelected(int position) {
            Console.log.d(TAG, "onPageSelected position = " + position + "  currentPosition = " + currentPosition);
            // Acts only when the settled page differs from the current one, so a snap back to the
            // same page does nothing.
            if (currentPosition != position) {
                // Clearing all callbacks cancels a pending jump, auto-record or playback that
                // belonged to the previous word.
                mHandler.removeCallbacksAndMessages(null);
                wordDetailScoreIv.setVisibility(View.GONE);
                currentPosition = position;
                // Sends the new word's link as a query, then plays its original audio 50 ms later.
                DuerSdkManager.getDuerSdk().sendQuery(unitDataList.get(currentPosition).getLinkUrl());
                performPlayOriginal(50);
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener mOnChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // A newly attached page stops any TTS or local sound, forgets both playback phases and
            // hides the wave, volume and score views, so the new word starts from a clean state.
            mHandler.removeCallbacksAndMessages(null);
            dismissVolume();
            mCurrentPlayPosition = PlayVoiceUrlEnum.NONE;
            mLastPlayPosition = PlayVoiceUrlEnum.NONE;
            if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                DuerSdkManager.getDuerSdk().stopTts();
            }
            if (LocalMediaPlayer.getInstance().isPlaying()) {
                LocalMediaPlayer.getInstance().stop();
            }
            resetWaveStatus(true);
            resetPlayStatus();
            if (wordDetailScoreIv.getVisibility() != View.GONE) {
                wordDetailScoreIv.setVisibility(View.GONE);
            }
            // Only the first attach starts playback itself; later pages start it from
            // onPageSelected once the scroll settles.
            if (isFirstEnter) {
                isFirstEnter = false;
                performPlayOriginal(100);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogState) {
        Console.log.i(TAG, "onDialogStateChanged: " + dialogState.dialogState);
        // A state equal to the last one handled is dropped, and nothing is handled unless
        // getDidpVersion matches the product version.
        if (dialogState.dialogState != mLastDialogStatus && getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
                    switch (dialogState.dialogState) {
                        // Every state other than THINKING and LISTENING ends a session: wave
                        // hidden, record button shown, paging re-enabled, controller restored and
                        // the alpha loading overlay hidden.
                        default:
                            clearScreenOn();
                            resetWaveStatus(true);
                            linearLayoutManager.setScrollEnabled(true);
                            if (controllerRl != null) {
                                controllerRl.setVisibility(View.VISIBLE);
                            }
                            loadingAlphaRootLl.setVisibility(View.GONE);
                            break;
                        // Recording has ended: the bundled stop cue plays under the RECORD_END
                        // phase, which onCompletion does not chain to any further step.
                        case THINKING:
                            MtjSdk.sendEvent(getContext(), "72101");
                            if (mWaveAnimation != null) {
                                mWaveAnimation.onWakeAnimStateChange("onThinking");
                            }
                            isRecording = false;
                            mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
                            mCurrentPlayUrl = "file:///android_asset/recitewords_record_stop.mp3";
                            LocalMediaPlayer.getInstance().play(mCurrentPlayUrl);
                            break;
                        // Recording has started: the screen stays on, the controller hides, the
                        // wave shows, and the 8 s cancel timer is restarted.
                        case LISTENING:
                            keepScreenOn();
                            if (controllerRl != null && controllerRl.getVisibility() != View.GONE) {
                                controllerRl.setVisibility(View.GONE);
                            }
                            if (mWaveAnimation != null && waveAnimationView != null) {
                                isRecording = true;
                                waveListeningRl.setVisibility(View.VISIBLE);
                                waveAnimationView.setVisibility(View.VISIBLE);
                                mWaveAnimation.onWakeAnimStateChange("onListening");
                            }
                            mHandler.removeCallbacks(animationCancelRunnable);
                            mHandler.postDelayed(animationCancelRunnable, CANCEL_DCS_DURATION);
                            break;
                    }
            mLastDialogStatus = dialogState.dialogState;
        }
    }

    /**
     * Hides the listening wave and returns its animation to idle; isNeedShowRecord brings the
     * record button back, and the animation manager is released on every call.
     */
    private void resetWaveStatus(boolean isNeedShowRecord) {
        if (waveListeningRl != null) {
            waveListeningRl.setVisibility(View.GONE);
        }
        if (mWaveAnimation != null && waveAnimationView != null) {
            if (waveAnimationView.getVisibility() == View.VISIBLE) {
                mWaveAnimation.onWakeAnimStateChange("onIdle");
                waveAnimationView.setVisibility(View.GONE);
            }
        }
        if (recordStartIv != null) {
            if (isNeedShowRecord) {
                recordStartIv.setVisibility(View.VISIBLE);
            }
        }
        if (mWaveAnimation != null) {
            mWaveAnimation.release();
        }
    }

    private final Runnable animationCancelRunnable = new Runnable() {
        public void run() {
            // Ends the voice request only if the SDK is still listening when the 8 s limit passes.
            if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                DuerSdkManager.getDuerSdk().endVoiceRequest();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(ReciteWordsEvent.UnitWordsDownloadEvent event) {
        // Only download events for the unit-result flow are handled here.
        if (event.isFromUnitResult) {
            if (event.isSuccess) {
                // The archive is <resourceName>.zip under the external files dir recitewords;
                // unzipping reports back through unzipSuccess or unzipFailure.
                File fileFile = new File(getContext().getExternalFilesDir("recitewords"), unitWordsResource.getResourceName() + ".zip");
                if (mDownloadHelper != null) {
                    mDownloadHelper.startUnzip(fileFile, unitWordsResource.getResourceName());
                }
            } else {
                loadingFailedRl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // Each directive's string form is parsed with Gson into a card bean and only its payload
        // is used; parse failures are logged and otherwise ignored.
        if ("English.WordResult".equals(directive.getName())) {
            try {
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderWordResultCardBean bean = gson.fromJson(dataString, RenderWordResultCardBean.class);
                LearningWordResultPayload payload = bean.payload;

                // The result applies only when the index is valid and the payload's word id equals
                // that of the word on screen; otherwise the user is asked by speech to read again.
                if (currentPosition < unitDataList.size() && payload != null && payload.getData() != null
                        && unitDataList.get(currentPosition).getWordId() == payload.getData().getWordId()) {
                        timeoutLink = payload.getTimeoutLink();
                        // The scored bean replaces the current item and only that row is rebound.
                        unitDataList.set(currentPosition, payload.getData());
                        mAdapter.setNewData(unitDataList);
                        mAdapter.notifyItemChanged(currentPosition);
                        // An effect sound sets isEffectSound, so its onCompletion hides the badge
                        // and posts jumpRunnable after 1 s.
                        if (!TextUtils.isEmpty(payload.getEffectSound())) {
                            isEffectSound = true;
                            MtjSdk.sendEvent(getContext(), "72102");
                            if (!TextUtils.isEmpty(payload.getEffectResource())) {
                                effectResource = payload.getEffectResource();
                                // A cached recitewords/score/<effectResource>.mp3 is played when
                                // present, otherwise the payload's sound URL.
                                boolean existFileInFolder = FileUtils.isExistFileInFolder(getContext(), "recitewords/score", effectResource + ".mp3");
                                if (existFileInFolder) {
                                    String filePath = getContext().getExternalFilesDir("recitewords/score").getPath() + File.separator + effectResource + ".mp3";
                                    mCurrentPlayUrl = filePath;
                                    operatorDuerPlayer(filePath);
                                } else {
                                    operatorDuerPlayer(payload.getEffectSound());
                                }
                            } else {
                                operatorDuerPlayer(payload.getEffectSound());
                            }
                        }
                        // nextWord 0, or equal to the id from the last Listen directive, means no
                        // next word: with a timeout link the unit result screen opens after 5 s,
                        // without one the current link is re-sent and the page stays. Example:
                        // nextWord 0 and a non-empty link sets UNIT_RESULT.
                        if (payload.getNextWord() == 0 || payload.getNextWord() == currentWordId) {
                            if (!TextUtils.isEmpty(payload.getTimeoutLink())) {
                                mJumpEnum = JumpEnum.UNIT_RESULT;
                                mHandler.postDelayed(jumpRunnable, 5000);
                            } else {
                                MtjSdk.sendEvent(getContext(), "72103");
                                mJumpEnum = JumpEnum.NONE;
                                sendLinkClick(unitDataList.get(currentPosition).getLinkUrl());
                            }
                        } else {
                            // Another word follows: the current link is re-sent and the page moves
                            // after 5 s, or 1 s after the effect sound ends, because that
                            // completion clears and reposts jumpRunnable.
                            sendLinkClick(unitDataList.get(currentPosition).getLinkUrl());
                            mJumpEnum = JumpEnum.NEXT;
                            mHandler.postDelayed(jumpRunnable, 5000);
                        }
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest("请再读一次");
                }
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        } else if ("English.Listen".equals(directive.getName())) {
            try {
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderWordListenCardBean bean = gson.fromJson(dataString, RenderWordListenCardBean.class);
                LearningWordListenPayload payload = bean.payload;
                // Kept for the nextWord comparison in the WordResult branch.
                currentWordId = payload.getWordId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isFromUnitResultFragment && "English.StageList".equals(directive.getName())) {
            // A StageList reply cancels the 8 s load timeout even when its list turns out empty.
            mHandler.removeCallbacks(timeoutRunnable);
            try {
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderUnitWordsCardBean bean = gson.fromJson(dataString, RenderUnitWordsCardBean.class);
                LearningUnitWordsPayload payload = bean.payload;
                unitDataList = payload.getData();
                // A non-empty list replaces the adapter data and restarts at the first word; an
                // empty or null list leaves the loading overlay up.
                if (unitDataList != null && unitDataList.size() > 0) {
                    dismissLoading();
                    mAdapter.setNewData(unitDataList);
                    moveToPosition(linearLayoutManager, wordDetailRcv, 0, false);
                    currentPosition = 0;
                    sendLinkClick(unitDataList.get(0).getLinkUrl());
                }
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        } else if ("English.OpenBot".equals(directive.getName())) {
            DuerSdkManager.getDuerSdk().sendQuery(getString(R.string.recitewords_open_bot));
        } else if ("English.PurchaseMember".equals(directive.getName())) {
            // A purchase prompt turns off the finish query in onDestroy and shows the payload's
            // tip over the page.
            isNeedSendFinishDirective = false;
            try {
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderPurchaseMemberCardBean bean = gson.fromJson(dataString, RenderPurchaseMemberCardBean.class);
                LearningPurchaseMemberPayload payload = bean.payload;
                vipOpenContentTv.setText(payload.getTip());
                vipOpenPromptSv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            // NEXT pages forward with a smooth scroll unless the word is the last one; the settled
            // page then runs onPageSelected.
            if (mJumpEnum == JumpEnum.NEXT) {
                if (currentPosition + 1 < unitDataList.size()) {
                    moveToPosition(linearLayoutManager, wordDetailRcv, currentPosition + 1, true);
                }
            } else if (mJumpEnum == JumpEnum.UNIT_RESULT) {
                // UNIT_RESULT acts only on the last word, so with 10 words currentPosition must be
                // 9; it opens the unit result fragment with the saved timeout link and finishes
                // this activity.
                if (currentPosition + 1 == unitDataList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("timeout_link", timeoutLink);
                    ReciteWordsStart.startWithFragment(getContext(), LearningEnglishUnitResultFragment.class.getName(), bundle);
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Value kept in mJumpEnum and read by jumpRunnable and onDestroy.
     */
    enum JumpEnum {
        NONE, NEXT, UNIT_RESULT
    }

    @Override
    public void onClick(View view) {
        if (getContext() != null) {
            // Taps arriving too soon after the previous one are dropped.
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            // Tapping the wave ends listening early.
            if (view.getId() == R.id.anim_layout_listening) {
                if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                    DuerSdkManager.getDuerSdk().endVoiceRequest();
                }
            } else if (view.getId() == R.id.tv_vip_more_information) {
                // The VIP introduction page is reached through the router path map.
                String fname = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                ReciteWordsStart.startWithFragment(getContext(), fname);
            } else if (view.getId() == R.id.btn_vip_open) {
                // Opens the main screen on its first page, then 300 ms later posts the skill event
                // and starts VIP renewal with the recite_words source.
                StartupUtil.startMainActivity(getContext());
                postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                        VipManager.getInstance().openRenewVip("recite_words");
                    }
                }, 300);
            } else if (view.getId() == R.id.rl_loading_fail) {
                // Retry hides the failure view and reloads through loadingData.
                loadingFailedRl.setVisibility(View.GONE);
                showLoading();
                loadingData();
            }
        }
    }

    /**
     * A retry restarts the 8 s timeout and checks the resource file again, or without a resource
     * sends the operator link again.
     */
    private void loadingData() {
        startTimeoutRunnable();
        // mDownloadHelper exists only when a unit resource came with the arguments.
        if (mDownloadHelper != null) {
            mDownloadHelper.checkResourceFile(unitWordsResource.getResourceName(), unitWordsResource.getFileHash());
        } else {
            sendLinkClick(unitResultOperatorUrl);
        }
    }

    private void startTimeoutRunnable() {
        // Removing first keeps a single timeout pending, measured from the latest call.
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.postDelayed(timeoutRunnable, TIME_OUT_DURATION);
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout the loading overlay gives way to the tap-to-retry failure view and the
            // HTTP helper is released.
            dismissLoading();
            loadingFailedRl.setVisibility(View.VISIBLE);
            RecitewordsHttpImpl.getInstance().release();
        }
    };

    @Override
    public void fileExisted() {
        // The resource is already present, so the operator link is sent to fetch the word list.
        sendLinkClick(unitResultOperatorUrl);
    }

    @Override
    public void unzipSuccess() {
        // Posted through mHandler, bound to the thread that created the fragment, so the link is
        // sent there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendLinkClick(unitResultOperatorUrl);
            }
        });
    }

    @Override
    public void unzipFailure() {
        // Posted through mHandler so the failure view is shown on the fragment's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                loadingFailedRl.setVisibility(View.VISIBLE);
                RecitewordsHttpImpl.getInstance().release();
            }
        });
    }

    @Override
    public void playOriginalAudio(ViewHolder viewHolder, String originalUrl, String wordEnName) {
        // A tap on a page's play button; passing isClick true makes the double-click guard apply.
        ImageView originalPlayIv = (ImageView) viewHolder.getView(R.id.iv_word_voice_original_play);
        realHandlePlayOriginalAudio(originalPlayIv, originalUrl, wordEnName, true);
    }

    /**
     * Marks the ORIGINAL phase, clears the effect flag and any pending jump, then plays
     * recitewords/<folder>/<wordEnName>.mp3 when cached, else originalUrl; calls from
     * performPlayOriginalRunnable pass isClick false and skip the guard.
     */
    private void realHandlePlayOriginalAudio(ImageView originalPlayIv, String originalUrl, String wordEnName, boolean isClick) {
        if (getContext() != null) {
            if (SystemUtils.isFastDoubleClick(originalPlayIv) && isClick) {
                return;
            }
            // Kept so onPlaying can animate this icon and resetPlayStatus can stop it.
            voiceOriginalPlayIv = originalPlayIv;
            mCurrentPlayPosition = PlayVoiceUrlEnum.ORIGINAL;
            isEffectSound = false;
            mHandler.removeCallbacks(jumpRunnable);
            if (!TextUtils.isEmpty(wordEnName)) {
                boolean existFileInFolder = FileUtils.isExistFileInFolder(getContext(), "recitewords/" + currentFolderName, wordEnName + ".mp3");
                if (existFileInFolder) {
                    String filePath = getContext().getExternalFilesDir("recitewords/" + currentFolderName).getPath() + File.separator + wordEnName + ".mp3";
                    mCurrentPlayUrl = filePath;
                    operatorDuerPlayer(filePath);
                    return;
                }
            }
            mCurrentPlayUrl = originalUrl;
            operatorDuerPlayer(originalUrl);
        }
    }

    /**
     * Highlights the volume icon, cancels a pending jump so the page stays put while the volume
     * changes, and shows the bar for 3 s.
     */
    @Override
    public void upgradeVolume(ViewHolder viewHolder) {
        if (getContext() != null) {
            voiceVolumeIv = (ImageView) viewHolder.getView(R.id.iv_word_voice_volume);
            voiceVolumeIv.setImageResource(R.drawable.recitewords_volume_select);
            mHandler.removeCallbacks(jumpRunnable);
            showVolumeView();
        }
    }

    /**
     * Toggles the shared player: a call while something plays only stops it, and onStopped then
     * plays mCurrentPlayUrl if the requested phase differs. Example: start cue playing (last
     * RECORD_START), original tapped (current ORIGINAL), so the stop leads to the original; a
     * second tap on the playing original just stops it.
     */
    private void operatorDuerPlayer(String playUrl) {
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        } else {
            LocalMediaPlayer.getInstance().play(playUrl);
        }
    }

    /**
     * Record button and controller of the page being recorded, captured in recordAudio so the
     * dialog handlers can show or hide them.
     */
    private ImageView recordStartIv;
    private RelativeLayout controllerRl;
    /**
     * Ignored under the monkey test tool or when detached.
     */
    @Override
    public void recordAudio(ViewHolder viewHolder) {
        if (ActivityManager.isUserAMonkey() || getContext() == null) {
            return;
        }
        Console.log.d(TAG, "recordAudio start mCurrentPlayPosition = " + mCurrentPlayPosition);
        // Proceeds when the double-click check passes, or regardless of it while needSkipOver is
        // false, which holds right after the start cue began.
        if (!SystemUtils.isFastDoubleClick(viewHolder.getView(R.id.iv_word_record_start)) || !needSkipOver) {
            // RECORD_RECORDING is set when the start cue completes and the auto click lands here:
            // the current link is re-sent, the views are captured and, with a wave animation
            // present, a TAP voice request starts and paging stays locked until another dialog
            // state.
            if (mCurrentPlayPosition == PlayVoiceUrlEnum.RECORD_RECORDING) {
                mHandler.removeCallbacks(jumpRunnable);
                LocalMediaPlayer.getInstance().stop();
                DuerSdkManager.getDuerSdk().sendQuery(unitDataList.get(currentPosition).getLinkUrl());
                recordStartIv = (ImageView) viewHolder.getView(R.id.iv_word_record_start);
                controllerRl = (RelativeLayout) viewHolder.getView(R.id.rl_voice_controller_root);
                isEffectSound = false;
                needSkipOver = true;
                if (mWaveAnimation != null) {
                    mWaveAnimation.release();
                    DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
                    linearLayoutManager.setScrollEnabled(false);
                }
            } else if (mCurrentPlayPosition != PlayVoiceUrlEnum.RECORD_START) {
                isEffectSound = false;
                startPlayRecordStart();
                needSkipOver = false;
            }
        }
    }

    /**
     * Plays the bundled start cue; its completion moves the phase to RECORD_RECORDING and triggers
     * the auto click.
     */
    private void startPlayRecordStart() {
        mCurrentPlayUrl = "file:///android_asset/recitewords_record_start.mp3";
        mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_START;
        LocalMediaPlayer.getInstance().play(mCurrentPlayUrl);
    }

    /**
     * Scrolls so the item at position ends at the top. A target at or before the first visible
     * item, or past the last, uses scrollToPosition or its smooth form; a visible target scrolls
     * by its child's top. Example: first 2, last 3, position 3 uses child index 1.
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int position, boolean isSmoothMove) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (position <= firstItem ) {
            if (isSmoothMove) {
                mRecyclerView.smoothScrollToPosition(position);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
        } else if (position <= lastItem) {
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            if (isSmoothMove) {
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                mRecyclerView.scrollBy(0, top);
            }
        } else {
            if (isSmoothMove) {
                mRecyclerView.smoothScrollToPosition(position);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
        }
    }

    private Runnable autoStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Clicks the record button of every attached page child; each click goes through
            // recordAudio in the RECORD_RECORDING phase.
            for (int i = 0; i < wordDetailRcv.getChildCount(); i++) {
                ImageView recordStartIv = wordDetailRcv.getChildAt(i).findViewById(R.id.iv_word_record_start);
                recordStartIv.performClick();
            }
        }
    };

    /**
     * Repeated calls replace the pending playback, so only the latest requested delay counts.
     */
    private void performPlayOriginal(long delayTime) {
        mHandler.removeCallbacks(performPlayOriginalRunnable);
        mHandler.postDelayed(performPlayOriginalRunnable, delayTime);
    }

    private Runnable performPlayOriginalRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Looks up the laid-out view of the current word; if none is laid out the lookup
                // throws and playback is skipped after logging.
                RelativeLayout view = (RelativeLayout) linearLayoutManager.findViewByPosition(currentPosition);
                ImageView originalPlayIv = view.findViewById(R.id.iv_word_voice_original_play);
                if (unitDataList != null && unitDataList.size() > currentPosition) {
                    String originalUrl = unitDataList.get(currentPosition).getOriginalUrl();
                    String wordEnName = unitDataList.get(currentPosition).getWordEnName();
                    realHandlePlayOriginalAudio(originalPlayIv, originalUrl, wordEnName, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Player callbacks that advance the record chain; the fragment is held weakly and every
     * callback does nothing once it is gone.
     */
    private static class SimpleMediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {
        private WeakReference<LearningEnglishWordsDetailFragment> weakReference;

        public SimpleMediaPlayerListener(LearningEnglishWordsDetailFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPlaying() {
            if (weakReference.get() != null) {
                LearningEnglishWordsDetailFragment fragment = weakReference.get();
                // For the effect sound, the badge matching effectResource is shown while it plays.
                if (fragment.isEffectSound) {
                    try {
                        if (!TextUtils.isEmpty(fragment.effectResource) && fragment.wordDetailScoreHashMap.get(fragment.effectResource) != null) {
                            fragment.wordDetailScoreIv.setImageResource(fragment.wordDetailScoreHashMap.get(fragment.effectResource));
                            fragment.wordDetailScoreIv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Console.log.e(TAG, "wordDetailScoreIv exception = " + e.getMessage());
                    }
                } else {
                    // Any other sound that starts during recording is stopped at once.
                    if (fragment.isRecording) {
                        LocalMediaPlayer.getInstance().stop();
                        fragment.resetPlayStatus();
                    } else {
                        if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.ORIGINAL) {
                            if (fragment.voiceOriginalPlayIv != null) {
                                AnimationUtil.imageStart(fragment.voiceOriginalPlayIv, R.drawable.learningenglish_original_play);
                            }
                        }
                        // Records which phase actually reached playing, for the comparison in
                        // onStopped.
                        fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
                    }
                }
            }
        }

        @Override
        public void onStopped() {
            if (weakReference.get() != null) {
                LearningEnglishWordsDetailFragment fragment = weakReference.get();
                fragment.resetPlayStatus();
                // After a stop, the requested sound plays only when the phase changed and is not
                // NONE; a stop of the same phase stays stopped.
                if (fragment.mLastPlayPosition != fragment.mCurrentPlayPosition) {
                    if (fragment.mCurrentPlayPosition != PlayVoiceUrlEnum.NONE) {
                        LocalMediaPlayer.getInstance().play(fragment.mCurrentPlayUrl);
                        fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
                    }
                }
            }
        }

        @Override
        public void onCompletion() {
            if (weakReference.get() != null) {
                LearningEnglishWordsDetailFragment fragment = weakReference.get();
                fragment.resetPlayStatus();
                // Completion chains the steps: original leads to the start cue, start cue leads to
                // RECORD_RECORDING with the auto click posted at once.
                if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.ORIGINAL) {
                    fragment.startPlayRecordStart();
                } else if (fragment.mCurrentPlayPosition == PlayVoiceUrlEnum.RECORD_START) {
                    fragment.mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_RECORDING;
                    fragment.mHandler.removeCallbacks(fragment.autoStartRecordRunnable);
                    fragment.mHandler.postDelayed(fragment.autoStartRecordRunnable, 0);
                }
                // The end of the effect sound hides the badge, clears every pending callback and
                // runs jumpRunnable 1 s later.
                if (fragment.isEffectSound) {
                    fragment.isEffectSound = false;
                    fragment.wordDetailScoreIv.setVisibility(View.GONE);
                    fragment.mHandler.removeCallbacksAndMessages(null);
                    fragment.mHandler.postDelayed(fragment.jumpRunnable, 1000);
                }
            }
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            if (weakReference.get() != null) {
                weakReference.get().resetPlayStatus();
                Console.log.e(TAG, "onError = " + weakReference.get().mCurrentPlayUrl);
                // a cached local file that fails to play is removed so it is not used again
                if (!TextUtils.isEmpty(weakReference.get().mCurrentPlayUrl)) {
                    // Only paths under the app's files/recitewords folders match, which covers the
                    // word and score mp3 files played from local storage.
                    if (weakReference.get().mCurrentPlayUrl.contains("files/recitewords")) {
                        try {
                            File file = new File(weakReference.get().mCurrentPlayUrl);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the original-play icon animation and resets its image; only the icon last stored in
     * voiceOriginalPlayIv is affected.
     */
    private void resetPlayStatus() {
        if (voiceOriginalPlayIv != null) {
            AnimationUtil.imageStop(voiceOriginalPlayIv, R.drawable.learningenglish_voice_original_play);
        }
    }

    private AudioFocusListener mAudioFocusListener = new AudioFocusListener() {
        public void onGainedAudioFocus() {
            Console.log.i(TAG, "onGainedAudioFocus");
        }

        public void onLostAudioFocus() {
            Console.log.i(TAG, "onLostAudioFocus");
            // Losing focus cancels the voice request, sets RECORD_END and clears all pending
            // steps, which halts the automatic chain.
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            isRecording = false;
            mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
            mHandler.removeCallbacksAndMessages(null);
        }

        public void onPhoneState() {
            Console.log.i(TAG, "onPhoneState");
            // A phone state change is handled the same way as a focus loss.
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            isRecording = false;
            mCurrentPlayPosition = PlayVoiceUrlEnum.RECORD_END;
            mHandler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * Passes SDK recording volume to the wave animation, held weakly so the listener does not keep
     * the animation alive.
     */
    private class VolumeListener implements IVolumeListener {
        private final WeakReference<WaveAnimationManager> weakReference;

        public VolumeListener(WaveAnimationManager mWaveAnimation) {
            weakReference = new WeakReference<WaveAnimationManager>(mWaveAnimation);
        }

        @Override
        public void onVolume(int volume, int percent) {
            if (weakReference.get() != null) {
                weakReference.get().onVolume(volume);
            }
        }
    }
}
