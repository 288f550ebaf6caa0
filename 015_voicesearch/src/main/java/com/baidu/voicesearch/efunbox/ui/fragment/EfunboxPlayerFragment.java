/*
 * Plays one video resource chosen by the fragment arguments, using state from an activity-scoped
 * EfunboxDataViewModel. onAttach subscribes to the wifi, VIP, play-data and loading LiveData, then
 * reads the arguments on a background executor and requests play data. Every update goes through
 * updateUI. Without wifi it pauses the player and shows a dialog; otherwise it shows loading or
 * no-data, or calls toPlay. toPlay opens VIP renewal for charged content when the user is not VIP,
 * and otherwise builds and starts the player once per payload, tracked by hasStarted. The
 * lifecycle callbacks pause, resume and release the player.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.bean.EVideoBean;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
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

    private EfunboxDataViewModel mViewModel;
    private EVideoBean mPayload;
    private EVideoInputBean mInput;
    private boolean isQring;
    private DuerVideoView mPlayer;
    private DuerPlayerDeviceModule mReporter;
    /**
     * Starts as true so the no-wifi dialog is not shown before the first wifi value arrives.
     */
    private boolean mIsWifi = true;
    private boolean mIsVip = false;
    /**
     * Reset whenever a new payload arrives, so toPlay configures and starts the player only once
     * per payload.
     */
    private boolean hasStarted = false;
    /**
     * The payload for which VIP renewal was last opened, so repeated updateUI calls do not reopen it.
     */
    private EVideoBean mVipPromptedFor;
    private int mGradeId;
    private int mSubjectid;
    private long mResId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.d(EfunboxPlayerFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + mViewModel.toString());
        mViewModel.mIsWifi.observe(this, value -> onWifiUpdate(value));
        mViewModel.mIsVip.observe(this, value -> onVipUpdate(value));
        mViewModel.mPlayData.observe(this, value -> onPlayerDataUpdate(value));
        mViewModel.mLoadingData.observe(this, value -> onUpdateLoading(value));
        MtjSdk.sendEvent(getContext(), "72721");
        // Arguments are read and cleared off the main thread, so they are used once; a later
        // attach finds none and sends no new query.
        ThreadTool.getLightExecutor().execute(() -> {
            try {
                Bundle bundle = getArguments();
                setArguments(null);
                if (bundle != null) {
                    hasStarted = false;
                    EfunboxLog.d(bundle.toString());
                    // A parcelable input bean takes priority; otherwise the ids come from string
                    // extras.
                    mInput = bundle.getParcelable(EfunboxConst.VIDEO_INPUT_BEAN);
                    if (mInput != null) {
                        mGradeId = mInput.grade_id;
                        mSubjectid = mInput.subject_id;
                        mResId = mInput.resource_id;
                    } else {
                        // Integer.parseInt throws on a missing or non-numeric string; the catch
                        // below logs it and no query is sent.
                        mGradeId = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_GRADE));
                        mSubjectid = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_SUB));
                        mResId = Integer.parseInt(bundle.getString(EfunboxConst.VIDEO_RES));

                        // A non-positive grade or subject falls back to the view model's current
                        // value; the resource id has no fallback.
                        if (mGradeId <= 0) {
                            mGradeId = mViewModel.getCurrentGradeId();
                        }
                        if (mSubjectid <= 0) {
                            mSubjectid = mViewModel.getCurrentSubjectId();
                        }
                    }
                    mViewModel.queryPlayData(mGradeId, mSubjectid, mResId);
                }
            } catch (Exception e) {
                EfunboxLog.d("EfunboxPlayerFragment", e);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mViewModel = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses whenever the fragment leaves the screen.
        if(mPlayer != null) {
            mPlayer.toPause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_activity_player;
    }

    @Override
    protected String getNoDataNote() {
        return getString(R.string.efunbox_no_video);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mPlayer = (DuerVideoView) rootView.findViewById(R.id.efunbox_video_player);
        // The adapter links the player to the reporter; its token is set only if a payload already
        // arrived before the view was built.
        AdapterPlayerToReporter adapter = new AdapterPlayerToReporter(mPlayer);
        if (mPayload != null) {
            adapter.setToken(mPayload.token);
        }
        mReporter = new DuerPlayerDeviceModule(adapter);
        // Applies any data that arrived before the view existed.
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only in video mode and only while it is in a playing state.
        if (!BuildConfigUtils.isPlayAudioOnly()
                && mPlayer != null && mPlayer.isInPlayingState()) {
            mPlayer.release();
        }
    }

    @Override
    public void onPause() {
        if (!BuildConfigUtils.isPlayAudioOnly()
                && mPlayer != null) {
            mPlayer.onVideoPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!BuildConfigUtils.isPlayAudioOnly()
                && mIsWifi && mPlayer != null) {
            // Video resumes only on wifi; without wifi, updateUI keeps it paused.
            mPlayer.onVideoResume(false);
        }
    }

    public void onPlayerDataUpdate(EVideoPlayPayload bean) {
        if (bean != null && bean.content != null) {
            // A payload that isSame treats as equal to the current one is ignored, so playback
            // does not restart; a different one resets hasStarted.
            if (!bean.content.isSame(mPayload)) {
                hasStarted = false;
                mPayload = bean.content;
                updateUI();
            }
        } else {
            // A missing bean or content clears the payload, so updateUI falls back to loading or
            // no-data.
            mPayload = null;
            updateUI();
        }
    }

    public void onWifiUpdate(boolean iswifi) {
        mIsWifi = iswifi;
        updateUI();
    }

    public void onVipUpdate(boolean isVip) {
        // Does not call updateUI; the new VIP state takes effect on the next update that reaches
        // toPlay.
        mIsVip = isVip;
    }

    private void onUpdateLoading(boolean isQring) {
        this.isQring = isQring;
        updateUI();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        if (mIsWifi) {
            NoWifiDialog.stop();
            if (mPayload != null) {
                // A payload being present ends the loading state, whatever the last loading flag
                // was.
                isQring = false;
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72728");
                toShowHasData();
                toPlay();
            } else {
                updateLoadingView(isQring);
                if (!isQring) {
                    toShowNoData();
                }
            }
        } else {
            // The dialog opened here is closed by NoWifiDialog.stop once wifi comes back.
            if (mPlayer != null) {
                mPlayer.toPause();
            }
            NoWifiDialog.show(getActivity());
        }
    }

    private void toPlay() {
        if (mPlayer != null && mPayload != null && mIsWifi) {
            // A nonzero charge without VIP opens VIP renewal instead of playing. It opens once
            // per payload, not on every updateUI while the condition holds.
            if (mPayload.charge != 0 && !mIsVip) {
                // The check compares references; onPlayerDataUpdate replaces mPayload only with
                // content that isSame treats as different.
                if (mVipPromptedFor != mPayload) {
                    mVipPromptedFor = mPayload;
                    // Two events are posted, then the renewal flow is opened with the efunbox
                    // source.
                    postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                    VipManager.getInstance().openRenewVip(EfunboxConst.OPEN_VIP_SOURCE_EFUNBOX);
                }
            } else {
                if (!hasStarted) {
                    // Sets the URL, the title and a play tag equal to the URL, with touch gestures
                    // off.
                    GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
                    gsyVideoOptionBuilder.setIsTouchWiget(false)
                            .setUrl(mPayload.url)
                            .setCacheWithPlay(true)
                            .setVideoTitle(mPayload.resource_name)
                            .setCacheWithPlay(false)
                            .setPlayTag(mPayload.url)
                            .build(mPlayer);
                    // hasStarted is set right after the start call; the thumbnail and play count
                    // are applied after playback begins.
                    mPlayer.startPlayLogic();
                    hasStarted = true;
                    mPlayer.loadThumbImage(mPayload.image);
                    mPlayer.setTotalPlayback(mPayload.getPlayCount());
                }
            }
        }
    }

}
