/*
 * Plays one PPT-style video item, chosen by the album and item ids passed to setPlayBundle.
 * initView resets per-view state, wires the player, the mobile-data prompt and the no-data view,
 * and subscribes to an activity-scoped PPTPlayerViewModel. It then asks the view model for the
 * item. Results arrive through the onDataUpdate overloads: the play payload supplies the stream
 * URL and starts playback, and slide info can bring a queued start forward. The card payload sets
 * the thumbnail, and the star payload may pop a reward dialog. Playback only proceeds on Wi-Fi, or
 * after the user accepts the mobile-data prompt.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTBaseIdBean;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTPlayInfoPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTStarPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.mvp.PPTPlayerViewModel;
import com.baidu.voicesearch.efunbox.baike.view.BaikePPTPlayerView;
import com.baidu.voicesearch.efunbox.baike.view.BaikePopDialog;
import com.baidu.voicesearch.efunbox.baike.view.StarHelper;
import com.baidu.voicesearch.efunbox.ui.fragment.EBaseFragment;
import com.baidu.voicesearch.efunbox.utils.BaikeCommonDialog;
import com.baidu.voicesearch.efunbox.utils.BaikeUIUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class BaikePPTFragment extends EBaseFragment {
    private static String TAG = BaikePPTFragment.class.getSimpleName();

    /**
     * Milliseconds the star dialog stays up before mCloseStarDlg dismisses it; tapping the dialog
     * closes it sooner.
     */
    private static int CLOSE_DURATION = 2000;

    private BaikePPTPlayerView mPlayer;
    private BaikePPTPlayerView.VipCallBack mCallBack;
    private Bundle mPlayerSource;
    private Runnable mCloseStarDlg;
    private Dialog mStarDialog;

    /**
     * Set once mStarPlayer has run; while false, newly arrived slide info reposts the queued start
     * so it runs at once.
     */
    private boolean mHasStart;

    /**
     * Stream taken from mPlayPayload in toPlay; mStarPlayer reads it when it runs, not when it is
     * created.
     */
    private PlayPayload.Stream mStream;
    private PlayPayload mPlayPayload;
    private PPTPlayInfoPayload mPPTPayload;

    private PPTPlayerViewModel mViewModel;
    private PPTBaseIdBean mMediaInfo;

    /**
     * True only when on Wi-Fi and connected; refreshed in initView, onResume and onWifiUpdate.
     */
    private boolean mIsWifi;

    private View mFlowIndicationRootRl;
    private Button mFlowCancelBtn;
    private Button mFlowSureBtn;
    /**
     * Set when the user confirms the mobile-data prompt; while true, toPlay skips the prompt and
     * onWifiUpdate ignores changes. Cleared on cancel and in onDetach.
     */
    private boolean mOkToPlayerWhenNoWifi;
    private AtomicBoolean mStartQring = new AtomicBoolean(false);
    /**
     * Start task built once in toPlay and posted on BaikeUIUtils.handler; it is removed before
     * each post, so at most one copy is queued.
     */
    private Runnable mStarPlayer;


    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           @Nullable Intent fillInIntent, int flagsMask, int flagsValues,
                                           int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    protected int getLayoutId() {
        BaikeLog.d(BaikePPTFragment.class.getCanonicalName() + "_getLayoutId ");
        return R.layout.baike_main_ppt_player_layout;
    }

    @Override
    protected void initView(View rootView) {

        // Reset per view, so a recreated view does not reuse a stream or start state from an
        // earlier one.
        mHasStart = false;
        mPPTPayload = null;
        mStarPlayer = null;
        mPlayPayload = null;
        mStream = null;

        MtjSdk.sendEvent(getContext(), "72738");

        BaikeLog.d(BaikePPTFragment.class.getCanonicalName() + "_initView ");
        super.initView(rootView);

        initFlowIndication(rootView);
        initPlayer(rootView);
        initNodata();
        // Scoped to the activity, so this fragment shares the instance with other users of the
        // same activity's view-model provider.
        mViewModel = ViewModelProviders.of(requireActivity()).get(PPTPlayerViewModel.class);

        BaikeLog.d(BaikePPTFragment.class.getCanonicalName() + "_onAttach ");
        // Each LiveData is observed with this fragment as owner; the field's payload type picks
        // which onDataUpdate overload runs.
        mViewModel.mLoadingData.observe(this, this::onUpdateLoading);
        mViewModel.wifiLiveData.observe(this, this::onWifiUpdate);
        mViewModel.mPlayPayload.observe(this, this::onDataUpdate);
        mViewModel.mPlayInfoPayload.observe(this, this::onDataUpdate);

        mViewModel.mPPTPayload.observe(this, this::onDataUpdate);
        mViewModel.mStarPayload.observe(this, this::onDataUpdate);
        mViewModel.mToFinishPlayer.observe(this, this::toFinish);

        mIsWifi = NetWorkUtil.isWifi(getContext()) && NetWorkUtil.isNetworkConnected(getContext());
        mOkToPlayerWhenNoWifi = false;

        setArguments(null);

        // mViewModel exists now, so a bundle stored earlier through setPlayBundle is turned into a
        // query here; before this point that call did nothing.
        dealWithBundleResource(false);

        // Starts at once only if a playable payload is already held; otherwise
        // onDataUpdate(PlayPayload) starts playback when the stream arrives.
        if (isPlayDataOK(mPlayPayload)) {
            toPlay();
        }

        // Applies any slide info already held, in case it arrived before this point.
        if (mPPTPayload != null && mPlayer != null) {
            mPlayer.setPPTInfo(mPPTPayload);
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Closes the screen at once when the PPT mode flag is off.
        if (!EfunboxConst.ISPPT) {
            finish();
        }
    }

    @Override public void onStop() {
        super.onStop();
        if (mPlayer != null) {

            mPlayer.toPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wi-Fi is re-read because it may have changed while stopped; playback resumes only on
        // Wi-Fi.
        mIsWifi = NetWorkUtil.isWifi(getContext()) && NetWorkUtil.isNetworkConnected(getContext());
        if (mIsWifi && mPlayer != null && mPlayer.isInPlayingState()) {
            mPlayer.toPlay();

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BaikeLog.d(
                BaikePPTFragment.class.getCanonicalName() + "onlyname  onDetach");

        // A pending start would otherwise run against the released player
        BaikeUIUtils.handler.removeCallbacks(mStarPlayer);

        if (mPlayer != null) {
            mPlayer.removeCallbacks(mCloseStarDlg);
            // The player is released only when it reports a playing state; in either case the
            // reference is dropped.
            if (mPlayer.isInPlayingState()) {
                mPlayer.release();
            }
            mPlayer = null;
        }

        if (mStarDialog != null) {
            mStarDialog.dismiss();
            mStarDialog = null;
        }
        mViewModel = null;
        mOkToPlayerWhenNoWifi = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            if (mPlayer.isInPlayingState()) {
                mPlayer.release();
            }
            mPlayer = null;
        }
    }

    /**
     * Tapping the no-data view closes the screen; isFastDoubleClick filters repeated taps.
     */
    private void initNodata() {
        if (noDataView != null) {
            noDataView.setOnClickListener(v -> {
                if (!SystemUtils.isFastDoubleClick()) {
                    finish();
                }
            });
        }
    }

    private void initPlayer(View rootView) {
        mPlayer = rootView.findViewById(R.id.video_view);
        mPlayer.setConText(this);
        mCallBack = new BaikePPTPlayerView.VipCallBack() {

            // Pauses the video before the membership dialog so it does not keep playing behind it.
            @Override public void toOpenVip() {
                mPlayer.onVideoPause();
                showOpenVip();
            }

            // Forwards play time with the current media id; the null check matters because
            // mViewModel is cleared in onDetach.
            @Override public void onTimeCounter(long count) {
                if (mViewModel != null) {
                    mViewModel.updateProgressInfo(mMediaInfo, count);
                }
            }

            @Override public void onPlayTimeFinished() {
            }

            @Override public void toFinish() {
                BaikePPTFragment.this.finish();
            }
        };
        mPlayer.setVipCallBack(mCallBack);

        // Removes its own pending post first, so running it early from a dialog tap cancels the
        // timed close; it then dismisses and forgets the dialog.
        mCloseStarDlg = () -> {
            BaikeUIUtils.handler.removeCallbacks(mCloseStarDlg);
            if (mStarDialog != null && mStarDialog.isShowing()) {
                mStarDialog.dismiss();
                mStarDialog = null;
            }
        };

        mStartQring.set(false);
    }

    private void initFlowIndication(View rootView) {
        mFlowIndicationRootRl = rootView.findViewById(R.id.rl_flow_indication_root);
        mFlowCancelBtn = rootView.findViewById(R.id.id_btn_cancel);
        mFlowSureBtn = rootView.findViewById(R.id.id_btn_ok);

        // Cancel on the mobile-data prompt closes the screen.
        mFlowCancelBtn.setOnClickListener(v -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72740");
                mOkToPlayerWhenNoWifi = false;
                finish();
            }
        });

        // Confirm records consent, hides the prompt and resumes or starts playback.
        mFlowSureBtn.setOnClickListener(v -> {
            if (!SystemUtils.isFastDoubleClick()) {
                MtjSdk.sendEvent(getContext(), "72741");
                mOkToPlayerWhenNoWifi = true;
                updateFlowIndication(false);
                toStartPlay();
            }
        });
    }

    @Override protected String getNoGradeText() {
        return "网络开小差了，点击关闭";
    }

    private void updateFlowIndication(boolean vibility) {
        if (mFlowIndicationRootRl != null) {
            mFlowIndicationRootRl.setVisibility(vibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only on a change. Losing Wi-Fi stops the common dialog and shows the prompt; regaining
     * it hides the prompt and resumes. Once the user has consented, changes are ignored.
     */
    public void onWifiUpdate(boolean isWifi) {
        if (mIsWifi != isWifi) {
            mIsWifi = isWifi;
            BaikeLog.d(BaikePPTFragment.class.getSimpleName() + "onWifiUpdate: " + mIsWifi);
            if (mPlayer != null && !mOkToPlayerWhenNoWifi) {
                if (mIsWifi) {
                    updateFlowIndication(false);
                    toStartPlay();
                } else {
                    BaikeCommonDialog.stop();
                    updateFlowIndication(true);
                }
            }
        }
    }

    private void toStartPlay() {
        if (mPlayer != null) {
            int state = mPlayer.getCurrentState();
            // Auto-complete leaves the player untouched. Paused resumes via clickStartBtn. Any
            // other state rebuilds playback only if the player is unprepared or the state is
            // negative.
            if (state == BaikePPTPlayerView.CURRENT_STATE_AUTO_COMPLETE) {
                return;
            } else if (state == BaikePPTPlayerView.CURRENT_STATE_PAUSE) {
                mPlayer.clickStartBtn();
            } else {
                boolean isPerside = mPlayer.hasPrePared();
                if (!isPerside || state < 0) {
                    toPlay();
                }
            }
        }
    }

    /**
     * Playable only when every level down to the stream is non-null and the URL is non-empty.
     */
    private boolean isPlayDataOK(PlayPayload bean) {
        return bean != null
                && bean.audioItem != null
                && bean.audioItem.stream != null
                && !TextUtils.isEmpty(bean.audioItem.stream.url);
    }

    /**
     * Validity is delegated to the payload's own isDataOK.
     */
    private boolean isPlayDataOK(PPTPlayInfoPayload bean) {
        return bean != null && bean.isDataOK();
    }

    /**
     * Accepts only the first playable payload that matches the current media id; later ones are
     * ignored while a playable one is held. For example, a second payload for the same item with a
     * new URL does not replace the stream.
     */
    public void onDataUpdate(PlayPayload bean) {
        if (!isPlayDataOK(mPlayPayload)
                && isPlayDataOK(bean)
                && PPTPlayerViewModel.isMatchBaseInfo(mMediaInfo, bean)) {
            mPlayPayload = bean;
            showHasData();

            if (mPlayer != null) {
                toPlay();
            }
        }

    }

    /**
     * Uses the card art source as the thumbnail, but only when the payload matches the current
     * item and carries a non-empty source.
     */
    public void onDataUpdate(RenderPlayerInfoPayload bean) {
        if (PPTPlayerViewModel.isMatchBaseInfo(mMediaInfo, bean)
                && mPlayer != null
                && bean != null
                && bean.getContent() != null
                && bean.getContent().getArt() != null
                && !TextUtils.isEmpty(bean.getContent().getArt().getSrc())) {
            mPlayer.setThumbImage(bean.getContent().getArt().getSrc());
        }
    }

    /**
     * Stores matching slide info and hands it to the player. If a start is queued but has not run
     * yet, it is reposted to run at once, skipping the rest of toPlay's 1000 ms wait.
     */
    public void onDataUpdate(PPTPlayInfoPayload bean) {
        if (isPlayDataOK(bean) && PPTPlayerViewModel.isMatchBaseInfo(mMediaInfo, bean)) {
            mPPTPayload = bean;
            if (mPlayer != null) {
                MtjSdk.sendEvent(getContext(), "72742");
                mPlayer.setPPTInfo(mPPTPayload);
            }

            if (!mHasStart && mStarPlayer != null) {
                BaikeLog.d("yanghengtoPlay4");
                BaikeUIUtils.handler.removeCallbacks(mStarPlayer);
                BaikeUIUtils.handler.post(mStarPlayer);
            }
        }

    }

    /**
     * Shows the star dialog only when the reported count exceeds the stored one. Example: with 3
     * stored, a payload of 5 stores 5 and shows the dialog; a repeat payload of 5 then does
     * nothing.
     */
    public void onDataUpdate(PPTStarPayload bean) {
        if (bean != null && bean.star_num > 0) {
            int now = StarHelper.getInstance().getStarAdded();
            if (now < bean.star_num) {
                StarHelper.getInstance().setStarAdded(bean.star_num);
                MtjSdk.sendEvent(getContext(), "72743");
                showStarDialog();
            }
        }
    }

    /**
     * Closes only on a non-null true value.
     */
    public void toFinish(Boolean bean) {
        if (bean != null && bean.booleanValue()) {
            finish();
        }
    }


    /**
     * Runs only while the fragment is visible and no star dialog is up, so repeated star payloads
     * never stack dialogs.
     */
    private void showStarDialog() {
        if (isVisible()) {
            BaikeLog.d(BaikePPTFragment.class.getSimpleName() + "showStarDialog: ");
            if (mStarDialog == null
                    || !mStarDialog.isShowing()) {

                BaikeUIUtils.handler.removeCallbacks(mCloseStarDlg);
                // Schedules the automatic close CLOSE_DURATION (2000 ms) after the dialog is
                // shown.
                BaikeUIUtils.handler.postDelayed(mCloseStarDlg, CLOSE_DURATION);

                View showView = getLayoutInflater().inflate(R.layout.baike_star_dialog, null);
                mStarDialog = BaikePopDialog.showPopDlg(getActivity(), showView);
                showView.setOnClickListener(v -> {
                    BaikeUIUtils.handler.removeCallbacks(mCloseStarDlg);
                    BaikeUIUtils.handler.post(mCloseStarDlg);
                });

                // Any dismissal, timed or not, cancels the pending close.
                mStarDialog.setOnDismissListener(dialog -> {
                    BaikeUIUtils.handler.removeCallbacks(mCloseStarDlg);
                    mStartQring.set(false);
                });
                MtjSdk.sendEvent(getContext(), "72744");

                // The pop-in animation (scale and alpha from 0 to 1 over 300 ms) is posted to the
                // view so it runs after the view is attached.
                showView.post(() -> {
                    AnimatorSet mSet = new AnimatorSet();

                    ObjectAnimator animator1
                            = ObjectAnimator.ofFloat(showView, "scaleX", 0.0F, 1.0F);
                    ObjectAnimator animator2
                            = ObjectAnimator.ofFloat(showView, "scaleY", 0.0F, 1.0F);
                    ObjectAnimator animator3
                            = ObjectAnimator.ofFloat(showView, "alpha", 0.0F, 1.0F);
                    mSet.playTogether(animator1, animator2, animator3);

                    mSet.setDuration(300);
                    mSet.start();
                });
            }
        }
    }

    @Override protected void showNoData() {
        super.showNoData();
    }

    private void showOpenVip() {
        // Shows the membership dialog only if the common dialog is not already up, and first
        // cancels a pending star-dialog close.
        if (!BaikeCommonDialog.isDlgShowing()) {
            BaikeUIUtils.handler.removeCallbacks(mCloseStarDlg);
            BaikeCommonDialog.showDlg(getActivity(), R.drawable.baike_openvipdlg, true,
                    new BaikeCommonDialog.CallBack() {
                        // Confirm posts a page-switch event and a skill event, then closes the
                        // dialog; back closes both the dialog and the screen.
                        @Override public void onConfirm() {
                            MtjSdk.sendEvent(getContext(), "72757");
                            postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            BaikeCommonDialog.stop();
                        }

                        @Override public void onBack() {
                            MtjSdk.sendEvent(getContext(), "72758");
                            BaikeCommonDialog.stop();
                            BaikePPTFragment.this.finish();
                        }
                    });
        }
    }

    private void onUpdateLoading(boolean isLoading) {
        setLoadingVisible(isLoading);
    }

    /**
     * Stores the bundle and tries to query. If this is called before initView, mViewModel is null
     * and the query waits until initView repeats it.
     */
    public void setPlayBundle(Bundle bundle) {
        mPlayerSource = bundle;
        dealWithBundleResource(false);
    }

    /**
     * Needs both a bundle and a view model. It builds the media id from the bundle's album and
     * item keys; a valid id triggers queryPPTInfo, and an invalid one closes the screen.
     */
    private void dealWithBundleResource(boolean isChangePlayer) {
        if (mPlayerSource != null && mViewModel != null) {
            mMediaInfo = new PPTBaseIdBean();
            mMediaInfo.album_id = mPlayerSource.getString("ppt_alume_id");
            mMediaInfo.item_id = mPlayerSource.getString("ppt_item_id");
            if (mMediaInfo.isValideBean()) {
                if (mViewModel != null) {
                    mViewModel.queryPPTInfo(mMediaInfo);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    private void toPlay() {
        // Without Wi-Fi or user consent, shows the mobile-data prompt and stops here; the prompt's
        // confirm button or onWifiUpdate calls back in later.
        if (mIsWifi || mOkToPlayerWhenNoWifi) {
            updateFlowIndication(false);
        } else {
            updateFlowIndication(true);
            return;
        }

        boolean hasData = isPlayDataOK(mPlayPayload);

        if (mPlayer != null && hasData) {
            if (mPlayPayload != null && mPlayPayload.audioItem != null && mPlayPayload.audioItem.stream != null) {
                mStream = mPlayPayload.audioItem.stream;
            }

            if (mStream == null) {
                showNoData();
                return;
            }

            // Closes the common dialog before playback starts.
            BaikeCommonDialog.stop();

            String url = mStream.url;

            GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            // Configures the player for this URL: no touch gestures, start at the stream offset,
            // no caching, and the URL as tag.
            gsyVideoOptionBuilder.setIsTouchWiget(false)
                    .setUrl(url)
                    .setSeekOnStart(mStream.offsetInMilliseconds)
                    .setCacheWithPlay(false)
                    .setPlayTag(url)
                    .build(mPlayer);
            BaikeLog.d("yanghengtoPlay1");

            // Created once; it reads mPlayer and mStream when it runs, so a later toPlay with a
            // new stream still starts the new one.
            if (mStarPlayer == null) {
                mStarPlayer = () -> {
                    BaikeLog.d("yanghengtoPlay5");
                    BaikeUIUtils.handler.removeCallbacks(mStarPlayer);
                    mPlayer.setUpInitInfo(mStream.progressReport, mStream.token, mStream.offsetInMilliseconds);
                    mPlayer.startPlayLogic();
                    mHasStart = true;
                    MtjSdk.sendEvent(getContext(), "72739");
                };
            }


            // Without slide info yet, the start waits 1000 ms to give that info time to arrive,
            // and onDataUpdate(PPTPlayInfoPayload) can bring it forward. With slide info, the
            // start runs at once.
            if (mPPTPayload == null) {
                BaikeLog.d("yanghengtoPlay2");
                BaikeUIUtils.handler.removeCallbacks(mStarPlayer);
                BaikeUIUtils.handler.postDelayed(mStarPlayer, 1000);
            } else {
                BaikeLog.d("yanghengtoPlay3");
                BaikeUIUtils.handler.removeCallbacks(mStarPlayer);
                BaikeUIUtils.handler.post(mStarPlayer);
            }


        } else {
            // No playable data, so the no-data view is shown.
            if (mPlayer != null) {
                showNoData();
            }
        }
    }
}
