/*
 * Renders a GSY-based media player that runs either as audio-only, with a thumbnail and animated
 * wave, or as video sized to the screen width at a 16:9 or 4:3 ratio. duerVideoInit sets static
 * values (the audio-only mode, banner image and pay code) that every instance shares and reads
 * while it is built, so that call must come before construction. init picks the ExoPlayer engine
 * and cache for the whole process, looks up the layout's widgets, and wires the root tap, the
 * 15-second seek buttons, the volume panel, the audio/video toggle and the VIP banner. Overridden
 * base-class callbacks for state, visibility and seeking keep the start controls, shadow, wave and
 * progress bar in step with playback.
 */
package com.baidu.voicesearch.efunbox.efunplayer.duerplayer;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.efunplayer.widgets.AudioWaveView;
import com.baidu.voicesearch.efunbox.efunplayer.widgets.QrCodeDialog;
import com.baidu.voicesearch.efunbox.player.DuerBasePlayer;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class DuerVideoView extends DuerBasePlayer {
    private final static String TAG = DuerVideoView.class.getSimpleName();

    private AudioWaveView mAudioWaveView;
    private View mAudioWaveViewRoot;
    private AutoLoadImageView mAutoLoadImageView;
    private ImageView mQuickBackView;
    private ImageView mQuickForwardView;
    private TextView mTVTotalDuration;

    /**
     * Process-wide mode shared by all instances; it picks the layout in getLayoutId, and in
     * audio-only mode it stops addTextureView from adding a video surface.
     */
    private static boolean IS_PLAYER_AUDIO_ONLY = true;
    private static boolean IS_INIT = false;
    /**
     * Per-view audio/video toggle state, copied from the static mode when the instance is created
     * and changed afterwards only by onAudioVideoSwitch.
     */
    private boolean mIsAudioing = IS_PLAYER_AUDIO_ONLY;
    /**
     * Height-to-width ratio of the video area; 0.5625 is 9/16, so a 1080-pixel-wide screen gets a
     * 607-pixel-high area.
     */
    private float mScale = 0.5625F;

    /**
     * Accepted by setScaleType; any other value leaves mScale as it was.
     */
    public static int VIDEOSCALE_16_9 = 1;
    public static int VIDEOSCALE_4_3 = 2;

    private static String BANNER_IMG;

    private static String BANNER_PAYCODE;

    /**
     * Sets the shared static configuration that instances read at construction; methods such as
     * setViewShowState read the mode again on each call, so a later call also reaches existing
     * views there.
     */
    public static void duerVideoInit(boolean isAudioOnly, String defThumb, String defcodeUrl) {
        IS_PLAYER_AUDIO_ONLY = isAudioOnly;
        IS_INIT = true;
        BANNER_IMG = defThumb;
        BANNER_PAYCODE = defcodeUrl;
    }

    private View mPlayerAudioRootLl; //root

    private View mStartViewRoot;

    private View mSwitchRoot;

    private ToggleButton mSwitch;

    private View mShadow;

    private TextView mShadowTxt;

    public DuerVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DuerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuerVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The layout resource follows whichever static mode is set when it is requested.
        return IS_PLAYER_AUDIO_ONLY ? R.layout.duer_player_audio_layout : R.layout.duer_player_video_layout;
    }

    @Override
    protected int getProgressDialogLayoutId() {
        return R.layout.duer_player_dlg_progressbar;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // no position, volume or brightness change by full-screen gestures
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        super.touchDoubleUp();
    }

    @Override
    protected void touchSurfaceUp() {
        super.touchSurfaceUp();
        // Closes the seek dialog as soon as the finger lifts, so it never stays over the surface.
        dismissProgressDialog();
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        if (mProgressBar != null) {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            // Integer percentage of elapsed time; for example 30000 of 120000 ms gives 25, and a
            // zero duration divides by 1 instead of throwing.
            int progress = position * 100 / (duration == 0 ? 1 : duration);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Precondition: duerVideoInit has run, so the static mode and banner values are set.
        assert IS_INIT; //init must have been called.

        // These player, render and cache settings are global and apply to every player created
        // afterwards, not just this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoType.setRenderType(GSYVideoType.TEXTURE);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        mPlayerAudioRootLl = findViewById(R.id.ll_player_audio_root);
        // Tapping the root toggles the overlay: with the start controls showing it hides
        // everything, otherwise it restores the normal UI and the bottom bar.
        mPlayerAudioRootLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartViewRoot.getVisibility() == VISIBLE) {
                    hideAllWidget();
                } else {
                    changeUiToNormal();
                    if (mBottomContainer != null) {
                        mBottomContainer.setVisibility(VISIBLE);
                    }
                }
            }
        });
        initVolumePart();
        mTVTotalDuration = (TextView) findViewById(R.id.total);
        mShadow = findViewById(R.id.start_shadow);
        mShadowTxt = (TextView) findViewById(R.id.tv_shadow_playback);

        mAudioWaveView = (AudioWaveView) findViewById(R.id.duer_video_audio_wave);
        mAudioWaveViewRoot = findViewById(R.id.duer_video_audio_wave_root);
        mAutoLoadImageView = (AutoLoadImageView) findViewById(R.id.duer_video_thumb_view);
        mStartViewRoot = findViewById(R.id.layout_mid_start);
        mQuickBackView = (ImageView) findViewById(R.id.start_quick_back);
        mQuickForwardView = (ImageView) findViewById(R.id.start_quick_forward);
        // Seeks back 15 seconds from the position implied by the progress bar percentage, so the
        // starting point is only as accurate as 1% of the duration.
        mQuickBackView.setOnClickListener(v -> {
            MtjSdk.sendEvent(mQuickBackView.getContext(), "72712");
            if (getGSYVideoManager() == null || mProgressBar == null) {
                return;
            }
            try {
                int progress = mProgressBar.getProgress();
                // For example, progress 50 of a 120000 ms duration gives 60000 - 15000 = 45000;
                // results below zero clamp to the start.
                long position = (long) (getDuration() * progress / 100.0 - 15000.0);
                if (position < 0) {
                    position = 0;
                }
                getGSYVideoManager().seekTo(position);
                if (getDuration() > 0) {
                    // Updates the bar at once rather than waiting for the next progress tick;
                    // 45000 of 120000 gives 37.
                    progress = (int) position * 100 / getDuration();
                    mProgressBar.setProgress(progress);
                }
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        });
        // Seeks forward 15 seconds the same way, clamped to the duration; progress 50 of 120000 ms
        // gives 75000.
        mQuickForwardView.setOnClickListener(v -> {
            MtjSdk.sendEvent(mQuickForwardView.getContext(), "72711");
            if (getGSYVideoManager() == null || mProgressBar == null) {
                return;
            }
            try {
                int progress = mProgressBar.getProgress();
                long position = (long) (getDuration() * progress / 100.0 + 15000.0);
                if (position >= getDuration()) {
                    position = getDuration();
                }
                getGSYVideoManager().seekTo(position);
                if (getDuration() > 0) {
                    progress = (int) position * 100 / getDuration();
                    mProgressBar.setProgress(progress);
                }
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        });
        mSwitchRoot = findViewById(R.id.layout_bottom_switch);
        // The switch is looked up only when the layout contains its container; otherwise mSwitch
        // stays null.
        if (mSwitchRoot != null) {
            mSwitch = (ToggleButton) findViewById(R.id.efun_player_switch_button);
            // Starts checked in audio-only mode; a user toggle calls onAudioVideoSwitch without
            // force, so it acts only when the state really changes.
            mSwitch.setChecked(IS_PLAYER_AUDIO_ONLY);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MtjSdk.sendEvent(mSwitch.getContext(), "72709");
                    onAudioVideoSwitch(isChecked, false);
                }
            });
        }

        mVipBannerRoot = findViewById(R.id.layout_bottom_vip);
        if (mVipBannerRoot != null) {
            mVipBannerImage = (AutoLoadImageView) findViewById(R.id.layout_bottom_vip_image);
        }

        // Forced, so the thumbnail, wave, banner and switch visibility are applied once even
        // though mIsAudioing already equals the static mode.
        onAudioVideoSwitch(IS_PLAYER_AUDIO_ONLY, true);

        // The view starts with every overlay hidden.
        hideAllWidget();
        Console.log.d(TAG + " init");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is tied to attachment: detaching the view releases the player.
        release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        Console.log.d(TAG + " onMeasure");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Console.log.d(TAG + " onLayout");
        // size the video container to the screen width and the current aspect ratio
        if (mTextureViewContainer != null) {
            // Delayed 10 ms so the resize runs after the current layout pass; the layout params
            // are reset only when the height differs, which keeps the resize from retriggering
            // itself.
            mTextureViewContainer.postDelayed(() -> {
                int[] screenSize = ScreenUtil.getScreenSize(getContext());
                ViewGroup.LayoutParams layoutParams = mTextureViewContainer.getLayoutParams();
                layoutParams.width = screenSize[0];
                if (layoutParams.height != (int) (layoutParams.width * mScale)) {
                    layoutParams.height = (int) (layoutParams.width * mScale);
                    mTextureViewContainer.setLayoutParams(layoutParams);
                    invalidate();
                }
            }, 10);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Null views are dropped before the base class sees them.
        if (view == null) {
            return;
        }
        super.setViewShowState(view, visibility);
        // The audio/video switch shows only in video mode while the bottom bar is hidden, so the
        // two never overlap; the VIP banner is always hidden here.
        if (view == mBottomContainer) {
            boolean uiBottomMenuShowing = mBottomContainer.getVisibility() == VISIBLE;
            boolean bVisible = !IS_PLAYER_AUDIO_ONLY && !uiBottomMenuShowing;
            updateViewVisible(mSwitchRoot, bVisible ? VISIBLE : INVISIBLE);
            updateViewVisible(mVipBannerRoot, GONE);
        } else if (view == mTopContainer) {
            // Hiding the top bar also closes the volume panel opened from it.
            if (mTopContainer.getVisibility() != VISIBLE) {
                dismmissVolumeView();
            }
        } else if (view == mStartButton) {
            // The start area follows the start button; the seek buttons also need playback
            // running, and the shadow needs playback paused.
            boolean bShowStartRoot = mStartButton.getVisibility() == VISIBLE;
            mStartViewRoot.setVisibility(bShowStartRoot ? VISIBLE : INVISIBLE);
            boolean bShowQuick = bShowStartRoot && mCurrentState == CURRENT_STATE_PLAYING;
            mQuickBackView.setVisibility(bShowQuick ? VISIBLE : INVISIBLE);
            mQuickForwardView.setVisibility(bShowQuick ? VISIBLE : INVISIBLE);
            if (mShadow != null) {
                boolean bShow = mStartButton.getVisibility() == VISIBLE
                        && mCurrentState == CURRENT_STATE_PAUSE;
                mShadow.setVisibility(bShow ? VISIBLE : INVISIBLE);
            }
            updateStartImage();
        }
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // Picks the icon by state, a pause icon while playing and a start icon otherwise; when
        // paused, the shadow mirrors the button's visibility.
        if (getStartButton() instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.duer_player_pause);
            } else {
                imageView.setImageResource(R.drawable.duer_player_start);
            }
            if (mCurrentState == CURRENT_STATE_PAUSE && mShadow != null) {
                mShadow.setVisibility(imageView.getVisibility());
            }
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Thumbnail and wave stay visible in audio mode or until the media is first prepared, so
        // video mode shows the thumbnail before the first frame; the wave animates only while
        // playing.
        boolean bShowStartRoot = mIsAudioing || !mHadPrepared;
        mAutoLoadImageView.setVisibility(bShowStartRoot ? VISIBLE : INVISIBLE);
        mAudioWaveViewRoot.setVisibility(bShowStartRoot ? VISIBLE : INVISIBLE);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mAudioWaveView.startWave();
        } else {
            mAudioWaveView.stopWave();
        }
    }

    /**
     * 当前UI手动暂停
     */
    public void toPause() {
        // Acts only on a view that is actively playing, where clickStartIcon toggles it to paused;
        // any other state is left alone.
        if (mHadPlay && mCurrentState == CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }

    @Override
    public int getProgress() {
        int progress = 0;
        // Completed playback reports 100 and preparing reports 0; otherwise the long arithmetic
        // gives, for example, 45000 of 180000 ms = 25, and a zero duration stays 0.
        if (getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
            progress = 100;
        } else if (getCurrentState() != CURRENT_STATE_PREPAREING) {
            long totalDuration = getDuration();
            long position = getCurrentPositionWhenPlaying();
            if (totalDuration > 0) {
                progress = (int) (100 * position / totalDuration);
            }
        }
        return progress;
    }

    @Override
    protected void addTextureView() {
        // Audio-only mode never adds a video surface, and the base class is not called.
        if (IS_PLAYER_AUDIO_ONLY) return; //只允许视频
        super.addTextureView();
        // Controls auto-hide 10 seconds after a surface exists; the volume panel reuses this
        // delay.
        setDismissControlTime(10 * 1000);
        int[] screenSize = ScreenUtil.getScreenSize(getContext());
        if (mTextureView != null) {
            ViewGroup.LayoutParams textureViewLP = mTextureView.getLayoutParams();
            textureViewLP.width = screenSize[0];
            // Sized like the container in onLayout: screen width times mScale.
            textureViewLP.height = (int) (textureViewLP.width * mScale);
            mTextureView.setLayoutParams(textureViewLP);
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        dismissProgressDialog();
        dismissVolumeDialog();
        updateViewVisible(mStartViewRoot, INVISIBLE);
        // Hiding the overlays brings back the switch area and marks it selected in audio mode; a
        // layout without the switch is left unchanged.
        updateViewVisible(mSwitchRoot, VISIBLE);
        if (mSwitchRoot != null) {
            mSwitchRoot.setSelected(mIsAudioing);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        int secProgress = progress;
        int duration = getDuration();
        // Converts the bar percentage to a time; for example 25 of 120000 ms gives 30000, clamped
        // so it never passes the duration.
        mSeekTimePosition = (int) (secProgress * 0.01 * duration);
        if (mSeekTimePosition > duration) mSeekTimePosition = duration;
        String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
        String totalTime = CommonUtil.stringForTime(duration);

        Console.log.d("onProgressChanged fromUser= " + fromUser);
        // The seek dialog appears only for user drags that stop short of the end; programmatic
        // updates and a drag to 100 close it.
        if (fromUser && 100 != progress) {
            showProgressDialog(0,
                    seekTime, mSeekTimePosition,
                    totalTime, duration);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        dismissProgressDialog();
        // After completion or before any start, releasing the bar restarts playback at the chosen
        // point, for example 40% of 200000 ms starts at 80000; releasing at 100 does not restart.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                || mCurrentState == CURRENT_STATE_NORMAL) {
            if (mProgressBar != null && mProgressBar.getProgress() != 100) {
                int time = (int) (getGSYVideoManager().getDuration() * mProgressBar.getProgress() * 0.01f);
                setSeekOnStart(time);
                startPlayLogic();
            }
        }
    }

    @Override
    protected void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);

        // Hides the center start area so it does not sit under the seek dialog.
        if (mStartViewRoot != null) {
            mStartViewRoot.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float x) {
        super.touchSurfaceMove(deltaX, deltaY, x);
        // During a seek gesture with the dialog up, the bottom bar is forced visible so the
        // progress bar can be seen moving.
        if (mChangePosition && mBottomContainer != null && mProgressBar != null && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            if (mBottomContainer.getVisibility() != VISIBLE) {
                mBottomContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Looks the duration label up again if init did not find it, then shows the duration that
        // is now known.
        if (mTVTotalDuration == null) {
            mTVTotalDuration = (TextView) findViewById(R.id.total);
        }
        if (mTVTotalDuration != null) {
            mTVTotalDuration.setText(CommonUtil.stringForTime(getDuration()));
        }
    }

    // ====================================Volume Part ================================================================
    private ImageView mTopMusicVolume;
    private View mVolumeContainer;
    private ProgressBar mMusicSeekbar;

    private void initVolumePart() {
        mTopMusicVolume = (ImageView) findViewById(R.id.top_music_volume);
        mVolumeContainer = findViewById(R.id.top_volume_container);
        mMusicSeekbar = (ProgressBar) mVolumeContainer.findViewById(R.id.volume_progress_bar);
        // The bar's max equals the stream's maximum index, so its progress can be set straight to
        // the current volume index.
        mMusicSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mTopMusicVolume.setOnClickListener(v -> {
            // Rapid repeat taps are dropped before the event is sent.
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            MtjSdk.sendEvent(mTopMusicVolume.getContext(), "72713");
            showVolumeView();
        });

        View volumeMinus = mVolumeContainer.findViewById(R.id.volume_minus);
        // Each press changes the volume by one step and then reopens the panel, which restarts its
        // hide timer.
        volumeMinus.setOnClickListener(v -> {
            MtjSdk.sendEvent(volumeMinus.getContext(), "72715");
            adjustMediaVolume(false);
            showVolumeView();
        });
        View volumePlus = mVolumeContainer.findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(v -> {
            MtjSdk.sendEvent(volumePlus.getContext(), "72714");
            adjustMediaVolume(true);
            showVolumeView();
        });

        mVolumeContainer.findViewById(R.id.ll_volume_root).setBackgroundResource(R.drawable.duer_player_volumeroot_bg);
    }

    private void adjustMediaVolume(boolean add) {
        AudioManager mAM = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAM != null) {
            if (!add) {
                // FLAG_SHOW_UI is not passed, so the system volume panel stays hidden and this
                // view's own panel shows the level.
                mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            } else {
                mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    /**
     * Hides the volume panel; showVolumeView posts it with a delay, and dismmissVolumeView cancels
     * it.
     */
    private final Runnable mVolumeDismiss = new Runnable() {
        @Override
        public void run() {
            if (mVolumeContainer == null) return;
            if (mVolumeContainer.getVisibility() != GONE) {
                mVolumeContainer.setVisibility(View.GONE);
            }
        }
    };

    private void showVolumeView() {
        if (mAudioManager == null) return;
        int progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMusicSeekbar.setProgress(progress);
        // Removing the pending hide before reposting makes each call restart the countdown, so the
        // panel stays up while the user keeps pressing.
        removeCallbacks(mVolumeDismiss);
        postDelayed(mVolumeDismiss, getDismissControlTime());
        // Also restarts the control auto-hide timer, so the surrounding controls stay up with the
        // panel.
        startDismissControlViewTimer();
        if (mVolumeContainer.getVisibility() != View.VISIBLE) {
            mVolumeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void dismmissVolumeView() {
        // Cancels the pending hide so it cannot fire later against a reopened panel.
        removeCallbacks(mVolumeDismiss);
        mVolumeContainer.setVisibility(View.GONE);
    }

    public void setTotalPlayback(String msg) {
        // A null message shows an empty label rather than hiding it.
        mShadowTxt.setVisibility(VISIBLE);
        mShadowTxt.setText(msg == null ? "" : msg);
    }

    public void loadThumbImage(String url) {
        if (mAutoLoadImageView != null) mAutoLoadImageView.setImageUrl(url);
    }

    public void setScaleType(int type) {
        // Takes effect at the next layout pass or surface creation, both of which read mScale.
        if (type == VIDEOSCALE_16_9) {
            mScale = 0.5625f;
        } else if (type == VIDEOSCALE_4_3) {
            mScale = 0.75f;
        }
    }

    private View mVipBannerRoot;
    private AutoLoadImageView mVipBannerImage;

    private void updateViewVisible(View v, int visibility) {
        if (v != null) v.setVisibility(visibility);
    }
    private void onAudioVideoSwitch(boolean isAudio, boolean force) {
        // Skipped when the requested mode is already active, unless force is set as init does.
        if (mIsAudioing != isAudio || force) {
            mIsAudioing = isAudio;
            // Video shows only when the static mode allows it and the toggle is in video mode; the
            // thumbnail hides while playing and stays visible before playback.
            boolean videoVisible = !IS_PLAYER_AUDIO_ONLY && !mIsAudioing;
            if (videoVisible) {
                mAutoLoadImageView.setVisibility(isInPlayingState() ? INVISIBLE : VISIBLE);
                mAudioWaveViewRoot.setVisibility(INVISIBLE);
            } else {
                // Audio view: the thumbnail and wave always show, and the wave animates only while
                // in a playing state.
                mAutoLoadImageView.setVisibility(VISIBLE);
                mAudioWaveViewRoot.setVisibility(VISIBLE);
                if (isInPlayingState()) {
                    mAudioWaveView.startWave();
                } else {
                    mAudioWaveView.stopWave();
                }
            }

            // In audio-only mode the banner image and tap handler are set up while the banner
            // itself stays hidden, and the switch is removed from the layout.
            if (IS_PLAYER_AUDIO_ONLY) {
                updateViewVisible(mVipBannerRoot, GONE);
                if (mVipBannerRoot != null) {
                    String defImg = BANNER_IMG;
                    // An empty configured image falls back to a fixed default address.
                    if (TextUtils.isEmpty(defImg)) {
                        defImg = "https://cdn.example/imgs/vip_buy.png";
                    }
                    mVipBannerImage.setImageUrl(defImg, R.drawable.duer_player_buy, true);
                    mVipBannerImage.setOnClickListener(v -> {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        MtjSdk.sendEvent(mVipBannerImage.getContext(), "72710");
                        // Taps do nothing unless playback is active, and the QR dialog opens only
                        // when a pay code was configured.
                        if (!isInPlayingState()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(BANNER_PAYCODE)) {
                            QrCodeDialog.show(getActivityContext(), BANNER_PAYCODE);
                        }
                    });
                }
                updateViewVisible(mSwitchRoot, GONE);
            } else {
                updateViewVisible(mVipBannerRoot, GONE);
                // In video-capable mode the switch shows only while the bottom bar is hidden, and
                // its checked state is synced to mIsAudioing.
                boolean uiBottomMenuShowing = mBottomContainer.getVisibility() == VISIBLE;
                updateViewVisible(mSwitchRoot, uiBottomMenuShowing ? INVISIBLE : VISIBLE);
                if (mSwitch != null) {
                    mSwitch.setChecked(mIsAudioing);
                }
            }
        }
    }
}
