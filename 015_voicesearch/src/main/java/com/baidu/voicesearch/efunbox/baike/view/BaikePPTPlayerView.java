/*
 * Plays a media track inside a DuerBasePlayer while showing two slide ImageViews that the user can
 * zoom and pan, with skip, speed, volume, like and back controls. init builds each part in turn; a
 * deferred step then watches the zoom level in mZoomData and rescales the slides, and toPosition
 * clamps every pan. Playback progress is passed to PPTViewHelper, and play-state changes go to
 * AdapterPPTToReporter. Playing time is measured in intervals of elapsed-realtime stamps, flushed
 * every 30 s and on each state change to VipCallBack.onTimeCounter. release, also run on detach,
 * tears all of this down.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.baike.BaikeConst;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.efunbox.baike.VolumeHelper;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTPlayInfoPayload;
import com.baidu.voicesearch.efunbox.player.AdapterPPTToReporter;
import com.baidu.voicesearch.efunbox.player.DuerBasePlayer;
import com.baidu.voicesearch.efunbox.ui.fragment.EBaseFragment;
import com.baidu.voicesearch.efunbox.utils.BaikeUIUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class BaikePPTPlayerView extends DuerBasePlayer {
    private static String TAG = BaikePPTPlayerView.class.getSimpleName();

    private ImageView mQuickBackView;
    private ImageView mQuickForwardView;
    private ImageView mBackBtn;
    private ImageView[] mPPTViews;

    private ImageView mVolumeBtn;

    private TextView mSpeed;

    private TextView mTVTotalDuration;
    private TextView mTVPostion;
    private ImageView mPPTZoomBtn;

    private EBaseFragment mFragment;
    private ViewGroup mMidControlBtns;
    private View mPPT_Bottom_root;
    private BaikeHeartView mHeartView;
    private ViewGroup mTopRoot;

    /**
     * Zoom level, either 1 or 2; updateZoomData cycles it and intZoom's observer applies it to
     * both slide views.
     */
    public MutableLiveData<Integer> mZoomData;

    private AdapterPPTToReporter mAdapter;

    private View mBottomHeartRoot;

    /**
     * Start of the current playing interval in elapsedRealtime milliseconds, or 0 while no
     * interval is open.
     */
    private long mLastStartTimeStamp = 0;
    private long mPlayDuration = 0;
    private Runnable mTimerRunnable;
    /**
     * Interval at which mTimerRunnable flushes the play time while playback continues.
     */
    private final long TIMERUPDATEDURATION = 30 * 1000L;
    private VipCallBack mCallBack;
    private PPTViewHelper mPPTHelper;
    /**
     * The speed button toggles between 1.0 and this value.
     */
    private static final float MAX_SPEED = 1.5f;
    private VolumeHelper mVolumeHelper;

    public BaikePPTPlayerView(Context context) {
        super(context);
    }

    public BaikePPTPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaikePPTPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    @Override
    public int getLayoutId() {
        return R.layout.baike_ppt_player_layout;
    }

    @Override
    protected void init(Context context) {

        BaikeLog.d(TAG + " init");
        super.init(context);
        mZoomData = new MutableLiveData<>();
        // Set before any part reads it, since updateZoomData and toPosition unbox its value
        // directly.
        mZoomData.setValue(1);
        initTop();
        initMiddleBtn();
        initPPTPart();
        initCounterPart();
        initPlayer();
        initBottomPart();
        initPPTBottomPart();

        // The view starts with all controls hidden.
        hideAllWidget();
        // observe needs mFragment as its lifecycle owner, and setConText supplies that only after
        // construction, so the zoom setup is posted to run later.
        this.post(() -> intZoom());

        mAdapter = new AdapterPPTToReporter(this);
    }

    private void initTop() {
        mTopRoot = findViewById(R.id.baike_layout_top);
        initVolume();

        mSpeed = mTopRoot.findViewById(R.id.baike_speed);
        mBackBtn = findViewById(R.id.baike_back);

        // Debounced; without a VipCallBack the tap only sends the stats event.
        mBackBtn.setOnClickListener((v) -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72745");

                if (mCallBack != null) {
                    mCallBack.toFinish();
                }
            }
        });

        // Acts only while playing. Any speed below 1.5 jumps to 1.5, and anything else returns to
        // 1.0; for example 1.0 goes to 1.5, while 1.5 or 2.0 go to 1.0.
        mSpeed.setOnClickListener((view) -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72746");
                if (isInPlayingState()) {
                    float nowSpeed = getSpeed();
                    boolean toSpeed = nowSpeed < MAX_SPEED;
                    if (toSpeed) {
                        nowSpeed = MAX_SPEED;
                    } else {
                        nowSpeed = 1.0f;
                    }
                    setSpeed(nowSpeed);
                    updateSpeedTxt(toSpeed);
                }
            }
        });

        updateSpeedTxt(false);

    }

    private void updateSpeedTxt(boolean speed) {
        if (speed) {
            // Concatenating the float gives "1.5X".
            mSpeed.setText(MAX_SPEED + "X");
        } else {
            mSpeed.setText("1.0X");
        }
    }

    private void initVolume() {
        ViewGroup Volume = findViewById(R.id.top_volume_container);
        mVolumeHelper = new VolumeHelper(Volume, new VolumeHelper.OnVolumeShow() {
            @Override
            public void onVolumePlus() {
            }

            @Override
            public void onVolumeMinus() {
            }

            // Showing the volume panel restarts the controls' auto-hide timer and hides the top
            // bar while the panel is up.
            @Override
            public void onVolumeShow() {
                startDismissTimer();
                if (mTopRoot != null) {
                    mTopRoot.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onVolumeHide() {
                // The top bar comes back only if the bottom controls are still showing; otherwise
                // it stays hidden with them.
                if (mTopRoot != null && mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
                    mTopRoot.setVisibility(VISIBLE);
                }
            }
        });

        mVolumeBtn = findViewById(R.id.baike_button_volume);
        mVolumeBtn.setOnClickListener((VolumeBtnClicked -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72750");

                if (mVolumeHelper != null) {
                    mVolumeHelper.showVolumeView();
                }
            }
        }));
    }

    private void initMiddleBtn() {
        mMidControlBtns = findViewById(R.id.layout_mid_start);
        mQuickBackView = findViewById(R.id.start_quick_back);
        mQuickForwardView = findViewById(R.id.start_quick_forward);
        mQuickBackView.setOnClickListener((v) -> {
            quickMove(false);
            MtjSdk.sendEvent(getContext(), "72747");
        });
        mQuickForwardView.setOnClickListener((v) -> {
            MtjSdk.sendEvent(getContext(), "72748");
            quickMove(true);
        });
    }

    private void initBottomPart() {
        if (mBottomContainer != null) {
            // Posted to run later; it stretches the bottom bar to the full screen width that
            // BaikeConst reports.
            mBottomContainer.post(() -> {
                ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
                params.width = (int) BaikeConst.getScreenWidth(getContext());
                mBottomContainer.setLayoutParams(params);
            });

            mTVTotalDuration = (TextView) mBottomContainer.findViewById(R.id.total);
            mTVPostion = (TextView) mBottomContainer.findViewById(R.id.baike_currentpos);
        }
    }

    private void initPPTBottomPart() {
        mPPT_Bottom_root = findViewById(R.id.baike_ppt_bottom_show_btn);
        mBottomHeartRoot = (View) this.findViewById(R.id.baike_ppt_bottom_heart_fl);
        mPPTZoomBtn = (ImageView) mPPT_Bottom_root.findViewById(R.id.baike_ppt_bottom_zoom_btn);
        mHeartView = findViewById(R.id.baike_ppt_heartview);

        mBottomHeartRoot.setOnClickListener((v) -> {
            mHeartView.addLikeView();
            MtjSdk.sendEvent(getContext(), "72752");
        });

        // Giving the strip a listener makes it clickable, so taps on it are handled here and only
        // logged.
        mPPT_Bottom_root.setOnClickListener((v) -> {
            BaikeLog.d(" bootto click");
        });

        mPPTZoomBtn.setOnClickListener((v) -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72749");

                // forTouch false makes a zoom-in jump to the fixed corner offset instead of
                // centring on a touch point.
                updateZoomData(false);
            }
        });
    }

    private void initPPTPart() {
        mPPTViews = new ImageView[2];
        mPPTViews[0] = (ImageView) findViewById(R.id.duer_baike_ppt_view1);
        mPPTViews[1] = (ImageView) findViewById(R.id.duer_baike_ppt_view2);

        // Both views are handed to the helper together; every scale and translation below is
        // applied to both of them.
        mPPTHelper = new PPTViewHelper(mPPTViews);
    }

    private void intZoom() {
        mZoomData.setValue(1);
        // Width scales by zoom times PPTWidthFactor and height by zoom alone; the button shows
        // zoom-out at level 2 and zoom-in at level 1.
        mZoomData.observe(mFragment, (zoom) -> {
            for (int i = 0; i < mPPTViews.length; i++) {
                mPPTViews[i].setScaleX(zoom * BaikeConst.PPTWidthFactor);
                mPPTViews[i].setScaleY(zoom);
            }
            if (zoom > 1) {
                mPPTZoomBtn.setImageResource(R.drawable.baike_ppt_zoomout);
            } else {
                mPPTZoomBtn.setImageResource(R.drawable.baike_ppt_zoomin);
            }
        });

        // At zoom 1, toPosition's horizontal limit is W·(PPTWidthFactor−1)/2, so this pins the
        // slides to that limit. For example, with W = 1000 and a factor of 1.2, they shift 100 px
        // right.
        mPPTViews[0].post(() -> toPosition(BaikeConst.getScreenWidth(getContext()) * (BaikeConst.PPTWidthFactor - 1) / 2, 0));
    }

    /**
     * Last total drag offsets seen since touch down; they are reset on down and up so each gesture
     * starts fresh.
     */
    private float lastX, lastY;

    @Override
    protected void touchSurfaceDown(float x, float y) {
        super.touchSurfaceDown(x, y);
        lastX = 0;
        lastY = 0;
    }

    @Override
    protected void touchSurfaceUp() {
        super.touchSurfaceUp();
        lastX = 0;
        lastY = 0;
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        super.touchSurfaceMove(deltaX, deltaY, y);
        if (mPPTViews == null || mPPTViews[0] == null) {
            return;
        }
        // The code treats deltaX and deltaY as totals since touch down, so subtracting the
        // previous totals gives the step for this event. For example, totals of 10 then 25 move
        // the slides by 10 and then 15.
        float x1 = mPPTViews[0].getTranslationX() + deltaX - lastX;
        float y1 = mPPTViews[0].getTranslationY() + deltaY - lastY;
        lastX = deltaX;
        lastY = deltaY;
        toPosition(x1, y1);
    }

    @Override
    protected void touchDoubleUp() {
        // The base double-tap handling is not called, so a double tap only cycles the zoom,
        // centred on the touch point.
        if (!SystemUtils.isFastDoubleClick()) {
            MtjSdk.sendEvent(getContext(), "72751");
            updateZoomData(true);
        }
    }

    private void updateZoomData(boolean forTouch) {
        int val = mZoomData.getValue();
        int total = 2;

        // Cycles 1 → 2 → 1.
        ++val;
        if (val > total) {
            val = 1;
        }

        mZoomData.setValue(val);

        if (val == 1) {
            toPosition(BaikeConst.getScreenWidth(getContext()) * (BaikeConst.PPTWidthFactor - 1) / 2, 0);
        } else {
            float maxX = BaikeConst.getScreenWidth(getContext()) * 0.5f * BaikeConst.PPTWidthFactor;
            float maxY = BaikeConst.getScreenHeight(getContext()) * 0.5f;

            if (forTouch) {
                // This shifts the tapped point toward the centre. For example, with W = 1000, H =
                // 600, a factor of 1 and a tap at (300, 200), the result is (400, 200), inside the
                // zoom-2 limits of ±500 and ±300.
                toPosition((-mDownX + maxX) * val, (-mDownY + maxY) * val);
            } else {
                // W·F exceeds the limit W·F − W/2, and H exceeds H/2, so toPosition always clamps
                // this to the positive corner limits.
                toPosition(maxX * val, maxY * val);
            }
        }
    }

    private void toPosition(float x1, float y1) {
        if (mPPTViews == null || mPPTViews[0] == null) {
            return;
        }

        int factor = mZoomData.getValue();
        // The limits are half of the overflow beyond the screen: ±W·(F·zoom−1)/2 and
        // ±H·(zoom−1)/2. At zoom 1, maxY is 0, so vertical panning is impossible.
        float maxX = BaikeConst.getScreenWidth(getContext()) * (BaikeConst.PPTWidthFactor * factor - 1) / 2;
        float maxY = BaikeConst.getScreenHeight(getContext()) * (factor - 1) / 2;

        if (x1 < -maxX) {
            x1 = -maxX;
        }

        if (x1 > maxX) {
            x1 = maxX;
        }

        if (y1 < -maxY) {
            y1 = -maxY;
        }

        if (y1 > maxY) {
            y1 = maxY;
        }

        for (int i = 0; i < mPPTViews.length; i++) {
            if (mPPTViews[i] != null) {
                mPPTViews[i].setTranslationX(x1);
                mPPTViews[i].setTranslationY(y1);
            }
        }

    }

    private void initCounterPart() {
        mLastStartTimeStamp = 0;
        mPlayDuration = 0;
        isBlock = false;

        // Each run drops any queued copy of itself, flushes the play time and schedules the next
        // flush in 30 s, so at most one copy stays pending.
        mTimerRunnable = () -> {
            removeCallbacks(mTimerRunnable);
            countPlayTime();
            postDelayed(mTimerRunnable, TIMERUPDATEDURATION);
        };
    }

    private void initPlayer() {
        // These are static GSY factory and type settings, so they apply process-wide, not just to
        // this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);

        GSYVideoType.setRenderType(0);

        GSYVideoType.setShowType(-4);
    }

    @Override
    protected void addTextureView() {
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // After the base logic runs, the flags are cleared, so a drag never seeks or changes
        // volume or brightness and only pans the slides.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();

        // A zero duration is treated as 1 to avoid division by zero. For example, 30 000 ms of 120
        // 000 ms gives 25, and mSeekTimePosition then comes back as 25 × 0.01 × 120 000 = 30 000.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (mPPTHelper != null) {
            mPPTHelper.onNewPosition(position);
        }

        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        mSeekTimePosition = (int) (progress * 0.01 * duration);
        if (mSeekTimePosition > duration) {
            mSeekTimePosition = duration;
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        BaikeLog.d("setProgressAndTime mTVPostion currentTime= " + currentTime);
        if (mTVTotalDuration != null) {
            mTVTotalDuration.setText(CommonUtil.stringForTime(totalTime));
        }
        // Negative times leave the position label unchanged.
        if (currentTime >= 0) {
            mTVPostion.setText(CommonUtil.stringForTime(currentTime));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void release() {
        // The playing state is read before anything is torn down, because the adapter's release
        // needs it.
        boolean isPlaying = isInPlayingState();
        if (mAdapter != null) {
            mAdapter.release(isPlaying);
        }
        if (mVolumeHelper != null) {
            mVolumeHelper.release();
        }
        mVolumeHelper = null;
        mAdapter = null;
        mPPTHelper = null;
        removeCallbacks(mTimerRunnable);
        // A null token removes every pending callback and message on the shared
        // BaikeUIUtils.handler, not just those of this view.
        BaikeUIUtils.handler.removeCallbacksAndMessages(null);

        try {
            // Any exception from the base release is swallowed, so release always returns
            // normally.
            super.release();
        } catch (Exception e) {
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            super.setViewShowState(view, visibility);

            // The visibility of the bottom bar drives the other controls.
            if (view == mBottomContainer) {
                updateControlBtn(visibility == VISIBLE);
            }
        }
    }

    private void updateControlBtn(boolean show) {
        // The middle buttons and top bar follow the bottom bar, the small slide strip shows only
        // when they are hidden, and hiding also closes the volume panel.
        mMidControlBtns.setVisibility(show ? VISIBLE : INVISIBLE);
        mTopRoot.setVisibility(show ? VISIBLE : INVISIBLE);
        mPPT_Bottom_root.setVisibility(!show ? VISIBLE : INVISIBLE);
        if (!show && mVolumeHelper != null) {
            mVolumeHelper.dismmissVolumeView();
        }
    }

    @Override
    protected void updateStartImage() {
        return;
    }

    protected void innerUpdateStartImage() {
        BaikeLog.d("innerUpdateStartImage mCurrentState= " + mCurrentState);
    }

    @Override
    protected void setStateAndUi(int status) {
        super.setStateAndUi(status);
        BaikeLog.d("setStateAndUi status= " + status);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Playing opens a new interval and schedules the 30 s flush. Any other state
            // flushes the interval so far.
            mLastStartTimeStamp = SystemClock.elapsedRealtime();
            postDelayed(mTimerRunnable, TIMERUPDATEDURATION);
        } else {
            countPlayTime();
        }

        // Only playing and paused are reported to the adapter.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mAdapter.onClickResume(mUrl, "");
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mAdapter.onClickStop(mUrl, "");
        }
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            // Any exception from the manager yields 0.
            duration = (int) getGSYVideoManager().getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        int duration = getDuration();
        if (mTVTotalDuration != null) {
            mTVTotalDuration.setText(CommonUtil.stringForTime(getDuration()));
        }
        if (mTVPostion != null) {
            mTVPostion.setText("00:00");
        }

        // The helper is set up from the URL and duration unless it already reports being set up.
        if (mPPTHelper != null && !mPPTHelper.isSetup()) {
            mPPTHelper.setupPPTInfo(mOriginUrl, duration);
        }
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // Only sends a stats event with the failing URL; the base error handling is not called.
        MtjSdk.sendEvent(getContext(), "72736", "错误的url", url);
    }

    @Override
    public int getProgress() {
        // Auto-complete gives 100, preparing 0. Otherwise the result is an integer percent, and 0
        // while the duration is 0.
        if (getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
            return 100;
        } else if (getCurrentState() != CURRENT_STATE_PREPAREING) {
            long duration = getDuration();
            long p = getCurrentPositionWhenPlaying();
            int progress = 0;
            if (duration > 0) {
                // For example, 45 000 ms of 180 000 ms gives 25.
                progress = (int) ((100 * p) / duration);
            }
            return progress;
        }
        return 0;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        dismissProgressDialog();
        dismissVolumeDialog();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        dismissProgressDialog();

        // In auto-complete or normal, a drag short of 100 restarts playback from there. For example,
        // 25 on 200 000 ms starts at 50 000 ms.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                || mCurrentState == CURRENT_STATE_NORMAL) {
            if (mProgressBar != null && mProgressBar.getProgress() != 100) {
                int pos = (int) (getGSYVideoManager().getDuration() * mProgressBar.getProgress() * 0.01f);
                setSeekOnStart(pos);
                startPlayLogic();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
    }


    private void countPlayTime() {
        // Any queued flush is dropped first; the timer runnable reposts itself after calling this,
        // while a non-playing state leaves no flush pending.
        removeCallbacks(mTimerRunnable);
        if (mLastStartTimeStamp > 0L) {
            // This closes the open interval. While still playing, a new one starts now; otherwise
            // the stamp goes to 0. For example, a stamp of 10 000 and a current time of 40 000
            // report 30 000 ms.
            final long playDuration = SystemClock.elapsedRealtime() - mLastStartTimeStamp;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mLastStartTimeStamp = SystemClock.elapsedRealtime();
            } else {
                mLastStartTimeStamp = 0L;
            }
            if (playDuration > 0L && mCallBack != null) {
                mCallBack.onTimeCounter(playDuration);
            }
        }
    }

    public void toPause() {
        // clickStartIcon toggles playback, so it is called only from the playing state here.
        if (mHadPlay && mCurrentState == CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }

    public void toPlay() {
        // The toggle runs only when in a playing state but not currently playing, so it resumes
        // rather than pauses.
        if (mHadPlay && isInPlayingState() && mCurrentState != CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }

    public void setThumbImage(String imageUrl) {

        if (mPPTHelper != null) {
            mPPTHelper.loadImgUrl(imageUrl);
        }
    }

    public void setPPTInfo(PPTPlayInfoPayload payload) {
        if (mPPTHelper != null) {
            mPPTHelper.setupPPTInfo(payload);
        }
    }

    private boolean isBlock;

    /**
     * Skips by the helper's rate in milliseconds, only while in a playing state. The position is
     * clamped at 0 but not at the duration; for example, 3 000 minus a rate of 5 000 seeks to 0.
     */
    public void quickMove(boolean forward) {
        if (isInPlayingState()) {
            startDismissTimer();
            if (mPPTHelper != null && getGSYVideoManager() != null && mProgressBar != null) {
                try {
                    long position = getGSYVideoManager().getCurrentPosition();
                    int rate = mPPTHelper.getRate();
                    if (forward) {
                        position += rate;
                    } else {
                        position -= rate;
                    }
                    if (position < 0) {
                        position = 0;
                    }
                    getGSYVideoManager().seekTo(position);
                } catch (Exception e) {
                    // Seek failures are logged, not thrown.
                    Debuger.printfWarning(e.toString());
                }
            }
        }
    }


    /**
     * Must be called before the posted zoom setup runs, since that setup uses this fragment as its
     * lifecycle owner.
     */
    public void setConText(EBaseFragment fragment) {
        mFragment = fragment;
    }

    public AdapterPPTToReporter getReport() {
        return mAdapter;
    }

    /**
     * Synchronized on the view, and ignored once release has cleared the adapter.
     */
    public synchronized void setUpInitInfo(PlayPayload.ProgressReport val, String token, long offset) {
        if (mAdapter != null) {
            mAdapter.setUpInitInfo(val, token, offset);
        }
    }

    public void startDismissTimer() {
        startDismissControlViewTimer();
    }

    public void clickStartBtn() {
        clickStartIcon();
    }

    /**
     * Within this class, only onTimeCounter and toFinish are called.
     */
    public interface VipCallBack {
        void onPlayTimeFinished();

        void onTimeCounter(long time);

        void toOpenVip();

        void toFinish();
    }

    public boolean hasPrePared() {
        return mHadPrepared;
    }

    /**
     * May be null; every call site in this class checks for null first.
     */
    public void setVipCallBack(VipCallBack callBack) {
        mCallBack = callBack;
    }
}
