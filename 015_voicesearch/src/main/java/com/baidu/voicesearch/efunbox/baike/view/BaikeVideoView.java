/*
 * Extends DuerBasePlayer to show a video whose progress bar, time text and start button come from
 * outside, and enforces two pause points. One is a per-video stop position checked on every
 * progress update; the other is a play-time total kept in shared preferences, which ends playback
 * once it passes ten minutes. setStateAndUi drives the timing: entering the playing state stamps
 * the clock and schedules a self-repeating 30-second runnable, while any other state folds the
 * elapsed time into the stored total through countPlayTime. At either limit toPause stops playback
 * and the VipCallBack is told; release cancels the timer and closes the reporting adapter.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.BaikeConst;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.efunbox.player.AdapterPlayerToReporter;
import com.baidu.voicesearch.efunbox.player.DuerBasePlayer;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class BaikeVideoView extends DuerBasePlayer {
    private static String TAG = BaikeVideoView.class.getSimpleName();
    /**
     * Elapsed-realtime stamp of the start of the play interval not yet counted; 0 means no
     * interval is open, so countPlayTime adds nothing.
     */
    private long mLastStartTimeStamp = 0;
    /**
     * 30,000 ms, so during unbroken play the stored total grows about every 30 seconds rather than
     * only on state changes.
     */
    private final long TIMERUPDATEDURATION = 30 * 1000L;
    private Runnable mTimerRunnable;
    private VipCallBack mCallBack;
    /**
     * Position, in the same units as getCurrentPositionWhenPlaying, at which playback is paused
     * and toOpenVip fires; 0 or less turns the check off.
     */
    private long mStopPosition;
    private AutoLoadImageView mAutoLoadImageView;
    private ViewGroup mControlBtns;
    private ImageView mZoomBtn;
    private ImageView mStartBtn;
    private BaikeScrollIndicatorView mIndicator;
    private TextView mTVTotalDuration; //时长，设置全屏样式需要更新UI
    private boolean isBlock; //是否进入卡点
    private AdapterPlayerToReporter mAdapter;

    public BaikeVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BaikeVideoView(Context context) {
        super(context);
    }

    public BaikeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mLastStartTimeStamp = 0;
        isBlock = false;
        // The runnable counts and then re-posts itself; countPlayTime removes pending callbacks
        // first, so one run leaves only the copy posted on the next line pending.
        mTimerRunnable = () -> {
            countPlayTime();
            postDelayed(mTimerRunnable, TIMERUPDATEDURATION);
        };
        mAutoLoadImageView = (AutoLoadImageView) findViewById(R.id.duer_video_thumb_view);
        // These are static factory setters, so they choose the player and cache managers for every
        // player created after this call, not just this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        GSYVideoType.setRenderType(GSYVideoType.TEXTURE);
        GSYVideoType.setShowType(-4);
        if (mBottomContainer != null) {
            // The width is set inside post, and the lambda reads mBottomContainer when it runs,
            // not when it is posted.
            mBottomContainer.post(() -> {
                ViewGroup.LayoutParams layoutParams = mBottomContainer.getLayoutParams();
                layoutParams.width = (int) BaikeConst.getScreenWidth(getContext());
                mBottomContainer.setLayoutParams(layoutParams);
            });
        }
        hideAllWidget();
        BaikeLog.d(TAG + " init");
        mAdapter = new AdapterPlayerToReporter(this);
    }

    @Override
    protected void addTextureView() {
        super.addTextureView();
        BaikeLog.d(" addTextureView");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        BaikeLog.d(TAG + " onLayout");
    }

    @Override
    public int getDuration() {
        try {
            // Any failure of the manager yields 0, which is why the progress code guards against a
            // zero duration.
            return (int) getGSYVideoManager().getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Run after the superclass handles the move, so full-screen drags never turn into seeking,
        // volume or brightness changes.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /**
     * 设置进度的显示
     */
    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int position = getCurrentPositionWhenPlaying();
        if (mProgressBar != null) {
            int duration = getDuration();
            // Example: position 45,000 and duration 180,000 give 4,500,000 / 180,000 = 25. A zero
            // duration divides by 1 instead. position * 100 is int math, so it stays in range only
            // while position is below 21,474,837.
            int progress = position * 100 / (duration == 0 ? 1 : duration);
            mProgressBar.setProgress(progress);
            String timeStamp1 = CommonUtil.stringForTime(position);
            String timeStamp2 = CommonUtil.stringForTime(duration);
            if (mTVTotalDuration != null) {
                mTVTotalDuration.setText(timeStamp1 + "/" + timeStamp2);
            }
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Runs on each progress update while playing; once toPause leaves the playing state
            // the check stops, so toOpenVip fires once per crossing.
            if (mStopPosition > 0 && mStopPosition <= position) {
                if(mCallBack != null){
                    mCallBack.toOpenVip();
                }
                toPause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window also releases the player and stops the play-time timer.
        release();
    }

    @Override
    public void release() {
        // Read before super.release, which changes the playing state the adapter is told about.
        boolean ispause = isInPlayingState();
        removeCallbacks(mTimerRunnable);
        super.release();
        if (mAdapter != null){
            mAdapter.release(ispause);
            mAdapter = null;
        }
    }

    public AdapterPlayerToReporter getReport(){
        return mAdapter;
    }

    public void setToken(String token){
        if( mAdapter != null){
            mAdapter.setToken(token);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == null) {
            return;
        }
        super.setViewShowState(view, visibility);
        // The bound control buttons follow the bottom container's visibility. The nested call is
        // on mControlBtns, so it does not recurse again unless both fields hold the same view.
        if (view == mBottomContainer) {
            setViewShowState(mControlBtns, visibility);
            if(mCallBack != null){
                mCallBack.onStartBtnViewShowState(visibility);
            }
        }
    }

    //设置暂停与开始的图标
    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mStartBtn == null) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mStartBtn.setImageResource(R.drawable.baike_mid_btn_pause);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mStartBtn.setImageResource(R.drawable.baike_mid_btn_play);
        } else {
            mStartBtn.setImageResource(R.drawable.baike_mid_btn_play);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        BaikeLog.d("setStateAndUi status= " + state);
        if (mAutoLoadImageView != null) {
            // The thumbnail stays visible until the player has prepared.
            mAutoLoadImageView.setVisibility(mHadPrepared ? INVISIBLE : VISIBLE);
        }
        // Each entry into the playing state opens a new timing interval, fires onStart and
        // schedules the first 30-second count.
        if (mCurrentState == CURRENT_STATE_PLAYING) {//开始播放
            mLastStartTimeStamp = SystemClock.elapsedRealtime();
            if(mCallBack != null){
                mCallBack.onStart();
            }
            postDelayed(mTimerRunnable, TIMERUPDATEDURATION);
        } else {
            // Any state other than playing closes the open interval and cancels the timer.
            countPlayTime();
        }
    }

    /**
     * Example: an interval opened at elapsed time 100,000 and counted at 130,000 adds 30 seconds.
     * If 590 was stored, the new total is 620, which is over 600 while playing, so playback pauses
     * and onPlayTimeFinished fires.
     */
    private void countPlayTime() {
        // Cancelled first so that, when the runnable calls this, it is the only source of the next
        // scheduled run.
        removeCallbacks(mTimerRunnable);
        if (mLastStartTimeStamp > 0) {
            long dua = SystemClock.elapsedRealtime() - mLastStartTimeStamp;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                // While still playing, the interval restarts now, so the next tick does not count
                // the same seconds twice.
                mLastStartTimeStamp = SystemClock.elapsedRealtime();
            } else {
                mLastStartTimeStamp = 0;
            }
            // dua / 1000 drops the leftover milliseconds, and since the stamp was just reset,
            // those fractions are never added later.
            int lastDuration = (int) (ESharePreferenceUtil.getInt(EfunboxConst.getTodaySPKey(), 0) + (dua / 1000L));
            BaikeLog.d("setStateAndUi lastDuration= " + lastDuration);
            ESharePreferenceUtil.putInt(EfunboxConst.getTodaySPKey(), lastDuration);
            //播放超过10分钟，进入卡点
            if (lastDuration > 10L * 60 && mCurrentState == CURRENT_STATE_PLAYING) {
                isBlock = true;
                toPause();
                if(mCallBack != null){
                    mCallBack.onPlayTimeFinished();
                }
            }
        }
    }

    public void toPause(){
        // Nothing to pause before playback has ever started.
        if(!mHadPlay){
            return;
        }
        if(mCurrentState == CURRENT_STATE_PLAYING){
            // clickStartIcon toggles play and pause, so it is called only in the playing state,
            // where it pauses.
            clickStartIcon();
        }
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // Playback errors only send an analytics event carrying the failing url.
        MtjSdk.sendEvent(getContext(), "72736", "错误的url", url);
    }

    @Override
    public int getProgress(){
        // Completion reports 100 and preparing reports 0; otherwise the percentage uses long math,
        // so large positions do not overflow.
        if(getCurrentState() == CURRENT_STATE_AUTO_COMPLETE){
            return 100;
        }else if(getCurrentState() == CURRENT_STATE_PREPAREING){
            return 0;
        } else if (getCurrentState() == CURRENT_STATE_PREPAREING){
            return 0;
        }
        long totalDuration = getDuration(); //获取总时长
        long currentDuration = getCurrentPositionWhenPlaying();//获取当前的播放时长
        return totalDuration > 0 ? (int) (currentDuration * 100 / totalDuration) : 0;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        dismissProgressDialog();
        dismissVolumeDialog();
        if(mIndicator != null ) {
            mIndicator.setVisibility(INVISIBLE);
        }
    }

    //seekbar的事件
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        int duration = getDuration();
        // The seek bar works in percent: progress 40 of a 200,000 duration gives 80,000, clamped
        // so it never passes the duration.
        mSeekTimePosition = (int) (progress * 0.01 * duration);
        if (mSeekTimePosition > duration) {
            mSeekTimePosition = duration;
        }
        String currentTimeText = CommonUtil.stringForTime(mSeekTimePosition);
        String totalTimeText = CommonUtil.stringForTime(duration);
        if (mTVTotalDuration != null) {
            mTVTotalDuration.setText(currentTimeText + "/" + totalTimeText);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        dismissProgressDialog();
        // Releasing the bar after completion or before playback restarts play at the chosen point;
        // a drop at 100 is excluded, so dragging to the very end does not restart.
        if ((mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_NORMAL) && mProgressBar != null && mProgressBar.getProgress() != 100) {
            setSeekOnStart((int) (getGSYVideoManager().getDuration()*mProgressBar.getProgress()*0.01f));
            startPlayLogic();
        }
    }

    public int getLayoutId() {
        return R.layout.baike_player_video_layout;
    }

    public void loadThumbImage(String url){
        if(mAutoLoadImageView != null){
            mAutoLoadImageView.setImageUrl(url);
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float deltaV) {
        super.touchSurfaceMove(deltaX, deltaY, deltaV);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if(mTVTotalDuration != null){
            mTVTotalDuration.setText("00:00/" + CommonUtil.stringForTime(getDuration()));
        }
    }

    public void quickMove(boolean fastForward) {
        if(!isInPlayingState()){
            return;
        }
        if (getGSYVideoManager() == null || mProgressBar == null) {
            return;
        }
        try {
            int progress = mProgressBar.getProgress();
            int quickStep = 15;
            if (!fastForward) {
                quickStep = -quickStep;
            }
            // Steps from the position the progress bar shows, so it is accurate to 1% of the
            // duration. Example: duration 200,000 at 50% forward gives 100,000 + 15,000 = 115,000;
            // backward steps are clamped at 0, with no clamp at the upper end.
            long time = (long) (getDuration() * progress / 100.0 + quickStep * 1000);
            if (time < 0) {
                time = 0;
            }
            getGSYVideoManager().seekTo(time);
            //更新进度条
            if (getDuration() > 0) {
                // The cast applies to time before multiplying: 115,000 * 100 / 200,000 sets the
                // bar to 57.
                mProgressBar.setProgress((int) time * 100 / getDuration());
            }

        } catch (Exception e) {
            Debuger.printfWarning(e.toString());
        }
    }

    /**
     * The seek bar, total-time text, start button and indicator are only assigned here, so the
     * matching UI updates do nothing until this is called. It also replaces mBottomContainer and
     * makes this view its click listener.
     */
    public void bindControlButtons(ViewGroup controlBtns, ImageView startBtn, ImageView zoomBtn,  ViewGroup bottomContainer ,BaikeScrollIndicatorView indicatorBtn){
        this.mControlBtns = controlBtns;
        this.mStartBtn = startBtn;
        this.mZoomBtn = zoomBtn;
        this.mIndicator = indicatorBtn;
        this.mBottomContainer = bottomContainer;
        this.mBottomContainer.setOnClickListener(this);
        // The seek bar and time text are looked up by id inside the supplied container, not inside
        // this view.
        mProgressBar = (SeekBar) this.mBottomContainer.findViewById(R.id.progress);
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
            // Touches up to 10 dp above or below the seek bar still reach it.
            enLargeBarRegion(mProgressBar, ScreenUtil.dp2px(getContext(), 10.0F));
        }
        mTVTotalDuration = (TextView) this.mBottomContainer.findViewById(R.id.total);
    }


    public void clickStartBtn() {
        clickStartIcon();
    }

    public void setStopPostion(long stopPostion) {
        this.mStopPosition = stopPostion;
    }

    public boolean hasPrePared(){
        return mHadPrepared;
    }

    public boolean isInPausingState(){
        return mCurrentState == CURRENT_STATE_PAUSE;
    }

    //上报数据的时间点间隔
    public void setReportDuration(long duration){
        if (mAdapter != null){
            mAdapter.setInterDuration(duration);
        }
    }

    // Widens the seek bar's touch area vertically by offset pixels
    private static void enLargeBarRegion(final SeekBar bar, final int offset) {
        // A touch inside the widened band is rebuilt at the bar's vertical centre, with x clamped
        // to the bar's width, and fed to the bar; returning false outside the band lets the bar
        // handle the event normally.
        bar.setOnTouchListener((v, event) -> {
            Rect rect = new Rect();
            bar.getHitRect(rect);
            float y = event.getY();
            if (y >= rect.top - offset && y <= rect.bottom + offset) {
                float centerY = rect.top + rect.height() / 2;
                float x = event.getX() - rect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > rect.width()) {
                    x = rect.width();
                }
                event = MotionEvent.obtain(
                        event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        x,
                        centerY,
                        event.getMetaState()
                );
                return bar.onTouchEvent(event);
            }
            return false;
        });
    }

    /**
     * The indicator shows only in full-screen mode; it must already have been bound, as mIndicator
     * is not null-checked here.
     */
    public void setZoomIn(boolean isFull){
        if(isFull){
            mIndicator.setVisibility(VISIBLE);
        }else{
            mIndicator.setVisibility(INVISIBLE);
        }
        startDismissControlViewTimer();
    }

    public void startDismissTimer(){
        startDismissControlViewTimer();
    }

    public void setVipCallBack(VipCallBack callBack){
        this.mCallBack = callBack;
    }
    
    /**
     * onStart fires on each entry into playing, toOpenVip at the stop position,
     * onStartBtnViewShowState whenever the bottom container's visibility is set, and
     * onPlayTimeFinished when the play-time limit is reached.
     */
    public interface VipCallBack{
        void onStart();
        void toOpenVip();
        void onStartBtnViewShowState(int visibility);
        void onPlayTimeFinished();
    }
}
