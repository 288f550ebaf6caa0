/*
 * Plays one lesson video inside a fragment driven by the activity-scoped EfunboxDataViewModel. On
 * attach it subscribes to the Wi-Fi, VIP, play-data and loading LiveData. It then reads the launch
 * arguments on a shared background thread and asks the view model for play data. Wi-Fi, play-data
 * and loading changes each update a field and call refresh, which picks between the no-Wi-Fi note,
 * loading, empty and playing states; VIP changes only update a flag. Playback starts at most once
 * per video, gated by the charge value and VIP status, and both per-video flags reset whenever a
 * different video or new arguments arrive.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.bean.EVideoBean;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.efunplayer.duerplayer.DuerVideoView;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxDataViewModel;
import com.baidu.voicesearch.efunbox.player.AdapterPlayerToReporter;
import com.baidu.voicesearch.efunbox.player.DuerPlayerDeviceModule;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.efunbox.utils.NoWifiDialog;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.lorvara.mtj.MtjSdk;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import org.greenrobot.eventbus.EventBus;

public class EfunboxPlayerFragment extends EBaseFragment {
    /**
     * 播放视频的输入参数，年级或学科不大于0时使用用户选定的值
     */
    private int gradeId;
    private int subjectId;
    private long resourceId;
    /**
     * Set from the launch bundle when a parcelable was passed; otherwise null, and the ids come
     * from string extras instead.
     */
    private EVideoInputBean inputBean;
    /**
     * Mirrors the view model's loading state; refresh clears it locally once a video is present.
     */
    private boolean loading;
    /**
     * Video currently shown; replaced only by a payload whose content differs by isSame, and null
     * means no data.
     */
    private EVideoBean videoBean;
    private EfunboxDataViewModel viewModel;
    /**
     * False while the Wi-Fi LiveData reports hidden; refresh then pauses playback and shows the
     * no-Wi-Fi dialog.
     */
    private boolean visibleToUser = true;
    /**
     * Read only by startPlayback; a VIP change takes effect on the next refresh, because its
     * setter doesn't call refresh.
     */
    private boolean vipAllowed = false;
    /**
     * 用于标记当前视频是否已开始播放
     */
    private boolean playbackStarted = false;

    /**
     * Built in initView over playerWrapper, which wraps videoView and carries the current video's
     * token.
     */
    private DuerPlayerDeviceModule playerController;
    private DuerVideoView videoView;
    private AdapterPlayerToReporter playerWrapper;
    /**
     * 用于标记当前视频是否已打开过vip页
     */
    private boolean vipPromptShown = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ViewModelProviders.of(getActivity()) scopes the view model to the host activity, so
        // fragments of that activity share its LiveData and selections. The observers below use
        // this fragment as lifecycle owner.
        viewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.log(EfunboxPlayerFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + viewModel.toString());
        viewModel.wifiLiveData.observe(this,v -> setVisibleToUser(v));
        viewModel.vipLiveData.observe(this, this::setVipAllowed);
        viewModel.playLiveData.observe(this, this::setPlayPayload);
        viewModel.loadingLiveData.observe(this, v -> setLoading(v));

        MtjSdk.sendEvent(getContext(), "Du61321");
        // Arguments are parsed off the main thread; the result comes back through playLiveData
        // rather than as a return value.
        ThreadTool.getSharedExecutor().execute(() -> loadArguments());
    }

    private void loadArguments() {
        try {
            Bundle bundle = getArguments();
            // Clearing the arguments consumes them, so a later call finds null and sends no second
            // query for the same launch.
            setArguments(null);
            if (bundle != null) {
                // A new launch means a new video, so the VIP page and playback may run again.
                playbackStarted = false;
                vipPromptShown = false;
                EfunboxLog.log(bundle.toString());
                inputBean = bundle.getParcelable(EfunboxConst.VIDEO_INPUT_BEAN);
                if (inputBean != null) {
                    gradeId = inputBean.grade_id;
                    subjectId = inputBean.subject_id;
                    resourceId = inputBean.resource_id;
                } else {
                    // A missing or non-numeric extra throws NumberFormatException; the catch below
                    // logs it and no query is sent.
                    gradeId = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_GRADE));
                    subjectId = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_SUB));
                    resourceId = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_RES));
                    // Example: a VIDEO_GRADE of "0" gives gradeId 0, which is replaced by the view
                    // model's getGradeCount value; subject works the same way.
                    if (gradeId <= 0) {
                        gradeId = viewModel.getGradeCount();
                    }
                    if (subjectId <= 0) {
                        subjectId = viewModel.getSubjectCount();
                    }
                }
                viewModel.queryPlayData(gradeId, subjectId, resourceId);
            }

        } catch (Exception e) {
            EfunboxLog.logError("EfunboxPlayerFragment", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_activity_player;
    }

    @Override
    protected String getNoGradeText() {
        return getString(R.string.efunbox_no_video);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        this.videoView = (DuerVideoView) contentView.findViewById(R.id.efunbox_video_player);
        // A payload may arrive before the view exists, so the token is copied here if videoBean is
        // already set. refresh then renders the current state.
        playerWrapper = new AdapterPlayerToReporter(videoView);
        if (videoBean != null)
            playerWrapper.setToken(videoBean.token);
        playerController = new DuerPlayerDeviceModule(playerWrapper);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Audio-only builds never touch the video view; otherwise the player is released only
        // while it is in a playing state.
        if (BuildConfigUtils.isPlayAudioOnly() || videoView == null) {
            return;
        }
        if (videoView.isInPlayingState()) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        if (BuildConfigUtils.isPlayAudioOnly()) {
            super.onPause();
            return;
        }
        // Pauses before super.onPause; videoView stays null until initView has run.
        if (videoView != null) {
            videoView.onVideoPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BuildConfigUtils.isPlayAudioOnly()) {
            return;
        }
        // Resumes only when Wi-Fi visibility allows it; otherwise refresh keeps the player paused.
        if (visibleToUser && videoView != null) {
            videoView.onVideoResume(false);
        }
    }

    public void setPlayPayload(EVideoPlayPayload payload) {
        // A null payload or null content clears the video, so refresh shows the loading or empty
        // state.
        if (payload == null || payload.content == null) {
            videoBean = null;
            refresh();
            return;
        } else if (!payload.content.isSame(videoBean)) {
            playbackStarted = false;
            vipPromptShown = false;
            videoBean = payload.content;
            if (playerWrapper != null)
                playerWrapper.setToken(videoBean.token);
            refresh();
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        refresh();
    }

    /**
     * Stores the flag without refreshing; startPlayback reads it on the next refresh.
     */
    public void setVipAllowed(boolean v) {
        this.vipAllowed = v;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // When visible, the no-Wi-Fi dialog is dismissed first. The code then plays the video, or
        // shows the spinner until loading ends and the empty view after that.
        if (visibleToUser) {
            NoWifiDialog.stop();
            if (videoBean != null) {
                // With loading cleared here, a later visible refresh without a video shows the
                // empty view unless loadingLiveData sets loading again.
                loading = false;
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61328");
                showHasData();
                startPlayback();
            } else {
                setLoadingVisible(loading);
                if (!loading)
                    showNoData();
            }
        } else {
            // Hidden (no Wi-Fi): pause the player and show the no-Wi-Fi note.
            if (videoView != null)
                videoView.onVideoPause();
            NoWifiDialog.show(getActivity());
        }
    }

    private void startPlayback() {
        // Runs on every visible refresh that has a video, so the flags below keep it from
        // repeating work.
        if (videoView == null || videoBean == null || !visibleToUser) return;
        // Non-zero charge without VIP opens the VIP page once per video. The started flag stays
        // false, so a later refresh tries again.
        if (videoBean.charge != 0 && !vipAllowed) {
            if (vipPromptShown)
                return;
            vipPromptShown = true;
            //跳vip页
            postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
            VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.EFUNBOX);
            return;
        }

        // Stops each refresh from rebuilding the player and restarting the stream; the flag clears
        // only when a new video arrives or new arguments load.
        if (playbackStarted)
            return;
        // The builder gathers url, title and play tag, and build applies them to videoView before
        // startPlayLogic.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setIsTouchWiget(false)
                .setUrl(videoBean.url)
                .setCacheWithPlay(true)
                .setVideoTitle(videoBean.resource_name)
                .setCacheWithPlay(false)
                .setPlayTag(videoBean.url)
                .build(videoView);
        // 开始播放
        videoView.startPlayLogic();
        playbackStarted = true;
        /**初始化缩略图，播放次数*/
        videoView.setThumbImage(videoBean.image);
        videoView.setTotalPlayback(videoBean.getPlayCount());
    }
}
