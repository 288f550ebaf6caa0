/*
 * Builds a media player view on top of DuerBasePlayer that runs either as an audio player or as a
 * video player. The mode, a buy image address and a jump address are set once for every instance
 * through the static configure call, which must come before any instance is built. In audio mode
 * the view inflates the audio layout and shows a thumbnail, an animated wave and a buy button. In
 * video mode a switch flips the same view between audio graphics and the video picture. Clicks on
 * the root, the quick seek buttons, the seek bar and the volume controls drive the base player
 * state, and each state change refreshes the overlays through the setViewShowState, setStateAndUi
 * and updateStartImage overrides.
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
import com.baidu.voicesearch.core.event.CommonEvent;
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

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class DuerVideoView extends DuerBasePlayer {
    private static String TAG = DuerVideoView.class.getSimpleName();
    /**
     * Values accepted by setScaleType; any other value leaves the current aspect ratio unchanged.
     */
    public static int SCALE_16_9 = 1;
    public static int SCALE_4_3 = 2;

    /**
     * Shared by every instance: it picks the layout in getLayoutId and decides which bottom bar
     * updateAudioMode shows, so changing it only affects views built afterwards.
     */
    private static boolean audioMode = true;
    private static boolean configured = false;
    private static String buyImageUrl;
    private static String jumpUrl;
    /**
     * Per-instance audio graphics flag, seeded from the static mode and changed by the switch
     * button; setStateAndUi and hideAllWidget read it.
     */
    private boolean switchChecked = audioMode;

    private View audioRootView;

    private ImageView quickBackView;
    private ImageView quickForwardView;
    private View bottomSwitchLayout;
    private View bottomVipLayout;
    private AutoLoadImageView thumbView;
    private AutoLoadImageView vipImageView;
    private View audioWaveRoot;
    private AudioWaveView audioWaveView;
    private View startShadowView;
    private View midStartLayout;
    private TextView totalPlaybackText;
    private TextView totalTimeText;
    /**
     * Height divided by width for the texture; 0.5625 gives 720 pixels of height on a 1280 pixel
     * wide screen.
     */
    private float aspectRatio = 0.5625f;
    private ToggleButton switchButton;

    private View topMusicVolumeView;

    private View topVolumeContainer;

    private ProgressBar volumeProgressBar;

    /**
     * Stores the mode and both addresses in static fields and marks the class as configured, which
     * init asserts; call it before constructing the first view.
     */
    public static void configure(boolean mode, String buy, String jump) {
        audioMode = mode;
        configured = true;
        buyImageUrl = buy;
        jumpUrl = jump;
    }

    public DuerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuerVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        if (audioMode) {
            return R.layout.duer_player_audio_layout;
        }
        return R.layout.duer_player_video_layout;
    }

    @Override
    protected int getProgressDialogLayoutId() {
        return R.layout.duer_player_dlg_progressbar;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absX, float absY) {
        super.touchSurfaceMoveFullLogic(absX, absY);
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
        dismissProgressDialog();
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        if (mProgressBar != null) {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            int progress = position * 100 / (duration == 0 ? 1 : duration);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        assert configured;
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoType.setRenderType(GSYVideoType.TEXTURE);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        audioRootView = findViewById(R.id.ll_player_audio_root);
        audioRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (midStartLayout.getVisibility() == View.VISIBLE) {
                    hideAllWidget();
                } else {
                    changeUiToNormal();
                    if (mBottomContainer != null) {
                        mBottomContainer.setVisibility(VISIBLE);
                    }
                }
            }
        });
        initVolumeViews();
        totalTimeText = findViewById(R.id.total);
        startShadowView = findViewById(R.id.start_shadow);
        totalPlaybackText = findViewById(R.id.tv_shadow_playback);
        audioWaveView = findViewById(R.id.duer_video_audio_wave);
        audioWaveRoot = findViewById(R.id.duer_video_audio_wave_root);
        thumbView = findViewById(R.id.duer_video_thumb_view);

        midStartLayout = findViewById(R.id.layout_mid_start);
        quickBackView = findViewById(R.id.start_quick_back);
        quickForwardView = findViewById(R.id.start_quick_forward);
        quickBackView.setOnClickListener(this::seekBackward);
        quickForwardView.setOnClickListener(this::seekForward);

        bottomSwitchLayout = findViewById(R.id.layout_bottom_switch);
        // The switch only exists in some layouts, so it is wired only when its container is found.
        if (null != bottomSwitchLayout) {
            switchButton = findViewById(R.id.efun_player_switch_button);
            switchButton.setChecked(audioMode);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MtjSdk.sendEvent(switchButton.getContext(),"Du61309");
                    // Passing false lets updateAudioMode return early when the checked state did
                    // not change.
                    updateAudioMode(isChecked, false);
                }
            });

        }
        bottomVipLayout = findViewById(R.id.layout_bottom_vip);
        if (null != bottomVipLayout) {
            vipImageView = (AutoLoadImageView) findViewById(R.id.layout_bottom_vip_image);
        }

        updateAudioMode(audioMode, true);
        hideAllWidget();
        Console.log.d(TAG + " init");
    }

    /**
     * Rebuilds the position in milliseconds from the 0 to 100 bar and the duration, steps back and
     * clamps at 0. With the bar at 50 and a 200000 ms duration: 50 * 200000 / 100 = 100000, minus
     * 15000 gives 85000, and the bar is set to 85000 * 100 / 200000 = 42.
     */
    private void seekBackward(View view) {
        MtjSdk.sendEvent(quickBackView.getContext(),"Du61312");
        if (getGSYVideoManager() == null || mProgressBar == null) return;
        try {
            double progress = mProgressBar.getProgress() * getDuration();
            // step back 15 seconds
            long step = (long) (progress / 100.0 - 15000.0);
            if (step < 0) {
                step = 0;
            }
            getGSYVideoManager().seekTo(step);

            // The bar is only moved when the duration is known, which also keeps the division away
            // from zero.
            if (getDuration() > 0) {
                int progressSet = (int) step * 100 / getDuration();
                mProgressBar.setProgress(progressSet);

            }
        } catch (Exception e) {
            Debuger.printfWarning(e.toString());
        }
    }

    /**
     * Same as seekBackward but adds 15000 ms and clamps at the duration. With the bar at 95 of
     * 200000 ms the target 205000 becomes 200000 and the bar becomes 100.
     */
    private void seekForward(View view) {
        MtjSdk.sendEvent(quickForwardView.getContext(),"Du61311");
        if (getGSYVideoManager() == null || mProgressBar == null) return;
        try {
            double progress = mProgressBar.getProgress() * getDuration();
            // step forward 15 seconds
            long step = (long) (progress / 100.0 + 15000.0);
            if (step >= getDuration()) {
                step = getDuration();
            }
            getGSYVideoManager().seekTo(step);
            if (getDuration() > 0) {
                int progressSet = (int) step * 100 / getDuration();
                mProgressBar.setProgress(progressSet);
            }
        } catch (Exception e) {
            Debuger.printfWarning(e.toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player whenever the view leaves its window, so a detached view cannot keep
        // playing.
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
        if (mTextureViewContainer != null) {
            // Resizes after the current layout pass instead of during it, because changing layout
            // params inside onLayout would request another layout.
            mTextureViewContainer.postDelayed(() -> adjustTextureSize(), 10);
        }
    }

    /**
     * Sets the container width to the screen width and the height from aspectRatio. Returning when
     * the height already matches ends the cycle in which setLayoutParams causes another onLayout
     * and another posted resize.
     */
    private void adjustTextureSize() {
        int screenSize[] = ScreenUtil.getScreenSize(getContext());
        ViewGroup.LayoutParams params = mTextureViewContainer.getLayoutParams();
        params.width = screenSize[0];
        if (params.height == (int) (params.width * aspectRatio)) {
            return;
        }
        params.height = (int) (params.width * aspectRatio);
        mTextureViewContainer.setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == null) {
            return;
        }
        super.setViewShowState(view, visibility);
        if (view == mBottomContainer) {
            // The switch bar takes the place of the bottom container: shown when the container is
            // hidden, never shown in audio mode, and the vip bar is always hidden here.
            boolean showSwicthLayout = mBottomContainer.getVisibility() != View.VISIBLE;
            if (audioMode) {
                showSwicthLayout = false;
            }
            setViewVisibility(bottomSwitchLayout, showSwicthLayout ? View.VISIBLE : View.INVISIBLE);
            boolean showVipLayout = false;
            setViewVisibility(bottomVipLayout, showVipLayout ? View.VISIBLE : View.GONE);
        } else if (view == mTopContainer) {
            if (mTopContainer.getVisibility() != View.VISIBLE) {
                // Hiding the top container also closes the volume panel and cancels its pending
                // hide.
                hideVolumeDialog();
            }
        } else if (view == mStartButton) {
            // The middle layout follows the start button; the quick seek buttons appear only while
            // playing and the shadow only while paused.
            boolean startButtonVisible = mStartButton.getVisibility() == View.VISIBLE;
            midStartLayout.setVisibility(startButtonVisible ? View.VISIBLE : View.INVISIBLE);
            quickBackView.setVisibility(startButtonVisible && mCurrentState == CURRENT_STATE_PLAYING ? View.VISIBLE : View.INVISIBLE);
            quickForwardView.setVisibility(startButtonVisible && mCurrentState == CURRENT_STATE_PLAYING ? View.VISIBLE : View.INVISIBLE);
            if (startShadowView != null) {
                boolean shadowVisible = mStartButton.getVisibility() == View.VISIBLE && mCurrentState == CURRENT_STATE_PAUSE;
                startShadowView.setVisibility(shadowVisible ? View.VISIBLE : View.INVISIBLE);
            }
            updateStartImage();
        }
    }

    @Override
    protected void updateStartImage() {
        // Swaps in the pause icon while playing and the start icon in every other state, and keeps
        // the paused shadow in step with the button.
        super.updateStartImage();
        if (getStartButton() instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.duer_player_pause);
            } else {
                imageView.setImageResource(R.drawable.duer_player_start);
            }
            if (mCurrentState == CURRENT_STATE_PAUSE && startShadowView != null) {
                startShadowView.setVisibility(imageView.getVisibility());
            }
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Thumbnail and wave stay visible in audio mode and also before the first prepare, when no
        // video frame exists yet.
        boolean showAudioGraphics = switchChecked
                || !mHadPrepared;
        thumbView.setVisibility(showAudioGraphics ? View.VISIBLE : View.INVISIBLE);
        audioWaveRoot.setVisibility(showAudioGraphics ? View.VISIBLE : View.INVISIBLE);

        // The wave animates only in the playing state and stops on pause, completion or error.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            audioWaveView.startAnimation();
        } else {
            audioWaveView.stopAnimation();
        }
    }

    /**
     * Does nothing before anything has been played and acts only in the playing state, so it can
     * stop playback but never start it.
     */
    public void togglePlay() {
        if (!mHadPlay) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }

    /**
     * Returns 0 to 100: 100 after completion, 0 while preparing or when the duration is not
     * positive, otherwise position * 100 / duration computed in long, e.g. 45000 of 180000 ms
     * gives 25.
     */
    public int getProgress() {
        if (getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
            return 100;
        }
        if (getCurrentState() == CURRENT_STATE_PREPAREING) {
            return 0;
        }
        if (getCurrentState() == CURRENT_STATE_PREPAREING) {
            return 0;
        }
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        if (duration > 0) {
            return (int) (position * 100 / duration);
        }
        return 0;
    }

    @Override
    protected void addTextureView() {
        // Controls auto hide after 10 seconds, which also sets how long the volume panel stays up.
        // The texture gets the same width and height as adjustTextureSize computes.
        super.addTextureView();
        setDismissControlTime(10 * 1000);
        int screenSize[] = ScreenUtil.getScreenSize(getContext());
        if (mTextureView != null) {
            ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
            params.width = screenSize[0];
            params.height = (int) (params.width * aspectRatio);
            mTextureView.setLayoutParams(params);
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        dismissProgressDialog();
        dismissVolumeDialog();
        setViewVisibility(midStartLayout, View.INVISIBLE);
        setViewVisibility(bottomSwitchLayout, View.VISIBLE);
        if (bottomSwitchLayout != null) {
            bottomSwitchLayout.setSelected(switchChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        int time = getDuration();
        // Maps the bar to milliseconds and clamps at the duration; 30 on a 200000 ms track gives
        // 60000.
        mSeekTimePosition = (int) (time * (progress * 0.01));
        if (mSeekTimePosition > time) {
            mSeekTimePosition = time;
        }
        String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
        String totalTime = CommonUtil.stringForTime(time);
        Console.log.d("onProgressChanged fromUser= " + fromUser);
        // The time dialog shows only for user drags that stop short of the end, so programmatic
        // updates and a drag to 100 close it.
        if (fromUser && progress != 100) {
            showProgressDialog(0, seekTime, mSeekTimePosition, totalTime, time);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        dismissProgressDialog();
        // After completion or before a first start, releasing the bar restarts playback from the
        // chosen point; releasing at 100 does not restart.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                || mCurrentState == CURRENT_STATE_NORMAL) {
            if (mProgressBar != null
                    && mProgressBar.getProgress() != 100) {
                // Seek position is the duration times the bar fraction, e.g. 40 on 150000 ms
                // starts at 60000.
                setSeekOnStart(((int) (getGSYVideoManager().getDuration() * mProgressBar.getProgress() * 0.01f)));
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
        // Hides the middle buttons while the seek dialog is up so they do not sit on top of it.
        if (midStartLayout != null) {
            midStartLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        super.touchSurfaceMove(deltaX, deltaY, y);
        // Only drags that change the position matter; while the seek dialog is showing, the bottom
        // container is forced visible so the bar moves along with the drag.
        if (!mChangePosition) {
            return;
        }
        if (mBottomContainer != null && mProgressBar != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                if (mBottomContainer.getVisibility() != View.VISIBLE) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The view is looked up again in case init found none, then shows the duration once it is
        // known.
        if (totalTimeText == null) {
            totalTimeText = findViewById(R.id.total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(CommonUtil.stringForTime(getDuration()));
        }
    }

    private void initVolumeViews() {
        topMusicVolumeView = findViewById(R.id.top_music_volume);
        topVolumeContainer = findViewById(R.id.top_volume_container);
        volumeProgressBar = topVolumeContainer.findViewById(R.id.volume_progress_bar);
        // The bar maximum equals the music stream maximum, so progress maps one to one onto volume
        // steps.
        volumeProgressBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        topMusicVolumeView.setOnClickListener(v -> onMusicVolumeClick(v));
        View minus = topVolumeContainer.findViewById(R.id.volume_minus);
        minus.setOnClickListener(v -> onVolumeMinusClick(minus, v));
        View plus = topVolumeContainer.findViewById(R.id.volume_plus);
        plus.setOnClickListener(v -> onVolumePlusClick(plus, v));

        View volumeRoot = topVolumeContainer.findViewById(R.id.ll_volume_root);
        volumeRoot.setBackgroundResource(R.drawable.duer_player_volumeroot_bg);
    }

    private void onMusicVolumeClick(View v) {
        // Repeated fast taps are dropped so the panel is not reopened over and over.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        MtjSdk.sendEvent(topMusicVolumeView.getContext(),"Du61313");
        showVolumeDialog();
    }

    /**
     * Lowers the volume, refreshes and re-times the panel, then posts the change on the default
     * EventBus for other listeners.
     */
    private void onVolumeMinusClick(View minus, View v) {
        MtjSdk.sendEvent(minus.getContext(),"Du61315");
        adjustVolume(false);
        showVolumeDialog();
        EventBus.getDefault().post(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEMINUS));
    }

    /**
     * Raises the volume, refreshes and re-times the panel, then posts the change on the default
     * EventBus.
     */
    private void onVolumePlusClick(View plus, View v) {
        MtjSdk.sendEvent(plus.getContext(),"Du61314");
        adjustVolume(true);
        showVolumeDialog();
        EventBus.getDefault().post(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEPLUS));
    }

    /**
     * Uses an AudioManager fetched from the context, not the base mAudioManager, and moves the
     * music stream by one step in the chosen direction.
     */
    private void adjustVolume(boolean up) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (!up) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Removing the pending hide before posting it again means every click restarts the timeout
     * instead of stacking hides. The delay is the control dismiss time, 10000 ms once
     * addTextureView has run.
     */
    private void showVolumeDialog() {
        if (mAudioManager == null) {
            return;
        }
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeProgressBar.setProgress(volume);
        removeCallbacks(hideVolumeRunnable);
        postDelayed(hideVolumeRunnable, getDismissControlTime());
        startDismissControlViewTimer();
        if (topVolumeContainer.getVisibility() != View.VISIBLE) {
            topVolumeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delayed hide for the volume panel, posted by showVolumeDialog and cancelled by
     * hideVolumeDialog.
     */
    private final Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (topVolumeContainer != null && topVolumeContainer.getVisibility() != View.GONE) {
                topVolumeContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hides the panel at once and drops any pending delayed hide.
     */
    private void hideVolumeDialog() {
        removeCallbacks(hideVolumeRunnable);
        topVolumeContainer.setVisibility(View.GONE);
    }

    /**
     * Makes the text visible even when the value is null, which shows as an empty string.
     */
    public void setTotalPlayback(String total) {
        totalPlaybackText.setVisibility(View.VISIBLE);
        totalPlaybackText.setText(total == null ? "" : total);
    }

    public void setThumbImage(String url) {
        if (thumbView != null) {
            thumbView.setImageUrl(url);
        }
    }

    /**
     * Takes effect on the next addTextureView or layout pass, not immediately.
     */
    public void setScaleType(int type) {
        if (type == SCALE_16_9) {
            aspectRatio = 0.5625f;
        } else if (type == SCALE_4_3) {
            aspectRatio = 0.75f;
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }

    /**
     * The parameter is the switch state, while DuerVideoView.audioMode is the static layout mode.
     * Without updateUI an unchanged state is ignored, which also ends the loop when setChecked
     * below fires the switch listener.
     */
    private void updateAudioMode(boolean audioMode, boolean updateUI) {
        if (switchChecked == audioMode && !updateUI) {
            return;
        }
        switchChecked = audioMode;

        // With both modes off the video is meant to show: the thumbnail stays only while not
        // playing and the wave is hidden.
        if (!DuerVideoView.audioMode && !audioMode) {
            thumbView.setVisibility(isInPlayingState() ? View.INVISIBLE : View.VISIBLE);
            audioWaveRoot.setVisibility(View.INVISIBLE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
            audioWaveRoot.setVisibility(View.VISIBLE);
            if (isInPlayingState()) {
                audioWaveView.startAnimation();
            } else {
                audioWaveView.stopAnimation();
            }
        }

        // In the audio layout the buy image uses the configured address or a default one, with a
        // bundled drawable as fallback, and the switch bar is hidden.
        if (DuerVideoView.audioMode) {
            setViewVisibility(bottomVipLayout, View.GONE); // 直接关闭购买。
            if (bottomVipLayout != null) {
                String buyUrl = !TextUtils.isEmpty(buyImageUrl) ?
                        buyImageUrl : "https://cdn.example/imgs/player/buy.png";
                vipImageView.setImageUrl(buyUrl, R.drawable.duer_player_buy, true);
                vipImageView.setOnClickListener(v -> onBuyClick(v));
            }
            setViewVisibility(bottomSwitchLayout, View.GONE);
        } else {
            setViewVisibility(bottomVipLayout, View.GONE);
            // In the video layout the switch bar shows only while the bottom container is hidden,
            // as in setViewShowState.
            setViewVisibility(bottomSwitchLayout, mBottomContainer.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            // 切换按钮状态。
            if (switchButton != null) {
                switchButton.setChecked(switchChecked);
            }
        }
    }

    private void onBuyClick(View v) {
        // Fast repeated taps are ignored before the event is sent.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        MtjSdk.sendEvent(vipImageView.getContext(),"Du61310");
        // The pay code shows as a QR code only while playing and only when one was configured.
        if (isInPlayingState() && !TextUtils.isEmpty(jumpUrl)) {
            QrCodeDialog.show(getActivityContext(), jumpUrl);
        }
    }

}
