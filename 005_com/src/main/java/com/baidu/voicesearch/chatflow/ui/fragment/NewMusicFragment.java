/*
 * Shows a now-playing card for a RenderPlayerInfoPayload and drives the shared mDuerPlayer from
 * it. The first payload comes from the fragment arguments in onCreate and is shown in
 * onViewCreated. Later payloads arrive through the EventBus subscriber onMusicPlay. Both paths
 * fill the same views, call startPlayback and then record the token in the static lastToken.
 * Buttons either control the player directly or post DCS events (previous, next, playlist,
 * favorite) through DuerSdkManager. A weakly held MusicPlayerListener mirrors player state onto
 * the progress bar and play/pause icon, and a Handler hides the volume panel 3 seconds after the
 * last volume action.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.duer.dcs.api.SimpleResponseListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.form.Form;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.DrawableIds;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.IdIds;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.LayoutIds;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.StringRes;
import com.baidu.voicesearch.chatflow.widget.MusicImageView;
import com.baidu.voicesearch.chatflow.widget.MusicProgress;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FlowIndicationUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMusicFragment extends DuerBaseFragment implements View.OnClickListener {
    /**
     * Kept in a field so onDestroy removes the same instance that onViewCreated added.
     */
    private MusicPlayerListener playerListener;
    private TextView titleView;
    private TextView singerView;
    private ProgressBar volumeProgress;
    private MusicProgress progressView;
    private View previousButton;
    private View nextButton;
    private View volumeButton;
    private View audioListButton;
    private MusicImageView favoriteImage;
    private View flowIndicationView;
    private Button cancelButton;
    private Button okButton;
    private ImageView playPauseImage;
    private View favoriteContainer;
    private View volumeContainer;
    private ImageView volumeMinusButton;
    private ImageView volumePlusButton;
    /**
     * Current payload; its token is sent with every previous, next, playlist and favorite event.
     */
    private RenderPlayerInfoPayload playerInfo;
    private AudioManager audioManager;
    /**
     * Created with the looper of the thread that constructs the fragment, and used only for the
     * volume-panel hide timer.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it outlives one fragment. A new instance opened for the same token as the last
     * one gets tokenChanged false, so it resumes or keeps playing instead of restarting.
     */
    private static String lastToken = "token is null";
    private String url = "I love you three thousand times";
    /**
     * When true, startPlayback leaves the player in whatever state it is in.
     */
    private boolean keepStatus;

    /**
     * Last favorite state shown; updateFavorite compares against it to decide whether a user-click
     * update is a real change.
     */
    private boolean favoriteSelected = false;

    public static NewMusicFragment newInstance() {
        return new NewMusicFragment();
    }

    /**
     * Runs on the main thread, so it can touch views directly. A payload with no content or an
     * empty url is ignored, and the current song stays on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlay(RenderPlayerInfoPayload payload) {
        Log.d("music", "onMusicPlay: " + payload);
        // Posted with false before any payload check. It is the counterpart of the true
        // DialogEvent posted by the previous/next clicks.
        postEvent(new CommonEvent.DialogEvent("", false));
        if (payload != null) {
            if (payload.getContent() != null) {
                if (!TextUtils.isEmpty(payload.getUrl())) {
                    playerInfo = payload;
                    url = playerInfo.getUrl();
                    keepStatus = playerInfo.isKeepStatus();
                    titleView.setText(payload.getContent().getTitle());
                    // Uses subtext1 for the singer line, and falls back to subtext2 when subtext1
                    // is null or empty.
                    singerView.setText(TextUtils.isEmpty(payload.getContent().getTitleSubtext1()) ? payload.getContent().getTitleSubtext2() : payload.getContent().getTitleSubtext1());
                    updateFavorite(playerInfo.getControls(), false);
                    // Must be computed before lastToken is overwritten below. For example,
                    // lastToken "a" and new token "b" give true and a fresh play, then lastToken
                    // becomes "b".
                    boolean tokenChanged = !lastToken.equals(playerInfo.getToken());
                    startPlayback(tokenChanged, keepStatus);
                    lastToken = playerInfo.getToken();
                    notifyMusicInfo();
                }
            }
        }
    }

    /**
     * Skipped while the flow indication is shown, because startPlayback has not started playback
     * then; the OK button calls this again after playing.
     */
    private void notifyMusicInfo() {
        if (!FlowIndicationUtil.isShowFlowIndication(getContext())) {
            CommonEvent.MusicNotificationEvent event = new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.MUSICINFO, playerInfo);
            postEvent(event);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initView sizes the volume bar from this manager, and showVolumePanel reads the current
        // volume from it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // "music_info" holds the serialized payload and "music_info_keep" the keep flag,
            // defaulting to false.
            playerInfo = (RenderPlayerInfoPayload) args.getSerializable("music_info");
            keepStatus = args.getBoolean("music_info_keep", false);
        }
        if (playerInfo == null) {
            finish();
        }
        // Paired with unregisterEventBus in onDestroy, so onMusicPlay and onAudioEvent receive
        // events for the fragment's whole life.
        registerEventBus();
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * Always sets the player's current url. Then it either shows the flow indication, leaving play
     * to the OK button, or, unless keep is true, picks an action. A new token plays from the url.
     * The same token while PAUSED resumes. The same token in any state other than PAUSED or
     * PLAYING plays again. The same token while PLAYING does nothing, so reopening the card for
     * the song already playing leaves it uninterrupted.
     */
    private void startPlayback(boolean tokenChanged, boolean keep) {
        mDuerPlayer.setCurrentUrl(url);
        if (FlowIndicationUtil.isShowFlowIndication(getContext())) {
            flowIndicationView.setVisibility(View.VISIBLE);
        } else {
            if (!keep) {
                if (tokenChanged) {
                    mDuerPlayer.play(url);
                } else if (mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                    mDuerPlayer.resume();
                } else if (mDuerPlayer.getPlayState() != IMediaPlayer.PlayState.PLAYING){
                    mDuerPlayer.play(url);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener holds the fragment weakly, so the player's listener list does not keep it
        // reachable.
        playerListener = new MusicPlayerListener(this);
        mDuerPlayer.addMediaPlayerListener(playerListener);

        // Reads playerInfo set in onCreate and views bound in initView.
        titleView.setText(playerInfo.getContent().getTitle());
        singerView.setText(TextUtils.isEmpty(playerInfo.getContent().getTitleSubtext1()) ?
                playerInfo.getContent().getTitleSubtext2() : playerInfo.getContent().getTitleSubtext1());
        updateFavorite(playerInfo.getControls(), false);
        url = playerInfo.getUrl();
        boolean tokenChanged = !lastToken.equals(playerInfo.getToken());
        startPlayback(tokenChanged, keepStatus);
        lastToken = playerInfo.getToken();
        notifyMusicInfo();
    }

    /**
     * Scans every control named FAVORITE; if there are several, the last one decides the icon. On
     * a user click, the toast and stats event fire only when the state differs from
     * favoriteSelected, so a repeated identical update stays silent.
     */
    private void updateFavorite(List<RenderPlayerInfoPayload.ControlsBean> controls, boolean fromUserClick) {
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                RenderPlayerInfoPayload.ControlsBean controlsBean = controls.get(i);
                if ("FAVORITE".equals(controlsBean.getName())) {
                    if (fromUserClick) {
                        if (favoriteSelected != controlsBean.isSelected()) {
                            SystemUtils.showToast(getContext(), (
                                    controlsBean.isSelected()) ? "已添加到收藏" : "已取消收藏");
                            // Sends a separate stats event for adding and for removing a favorite.
                            if (controlsBean.isSelected()) {
                                MtjSdk.sendEvent(getContext(), "Du60700");
                            } else {
                                MtjSdk.sendEvent(getContext(), "Du60701");
                            }
                        }
                    }
                    // Stored even when the update is not from a click, so the next comparison
                    // starts from the state on screen.
                    favoriteSelected = controlsBean.isSelected();
                    favoriteImage.setImageResource(favoriteSelected ?
                            DrawableIds.chatflow_favorite_select : DrawableIds.chatflow_favorite_normal);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatflow_fragment_new_music;
    }

    @Override
    protected void initView(View root) {
        flowIndicationView = root.findViewById(IdIds.rl_flow_indication_root);
        cancelButton = root.findViewById(IdIds.id_btn_cancel);
        okButton = root.findViewById(IdIds.id_btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        titleView = root.findViewById(IdIds.music_title);
        // A TextView marquee only scrolls while the view is selected.
        titleView.setSelected(true);
        singerView = root.findViewById(IdIds.music_singer);
        volumeContainer = root.findViewById(IdIds.volume_container);
        volumeProgress = volumeContainer.findViewById(IdIds.volume_progress_bar);
        // Max is the stream's maximum, so showVolumePanel can set progress to the raw volume
        // index.
        volumeProgress.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        progressView = root.findViewById(IdIds.music_progress);
        // Tapping the progress view toggles play/pause in onClick.
        progressView.setOnClickListener(this);
        // Initial progress and icon come from the player, since playback may already be running
        // before this fragment's listener is added.
        progressView.setProgress(mDuerPlayer.getProgress());
        previousButton = root.findViewById(IdIds.music_previous);
        previousButton.setOnClickListener(this);
        nextButton = root.findViewById(IdIds.music_next);
        nextButton.setOnClickListener(this);

        volumeButton = root.findViewById(IdIds.music_volume);
        volumeButton.setOnClickListener(this);

        audioListButton = root.findViewById(IdIds.music_audio_list);
        audioListButton.setOnClickListener(this);
        favoriteContainer = root.findViewById(IdIds.ll_audio_favorite);
        favoriteContainer.setOnClickListener(this);
        playPauseImage = root.findViewById(IdIds.music_play_pause);
        playPauseImage.setImageResource(mDuerPlayer.isPlaying() ?
                DrawableIds.chatflow_music_playing : DrawableIds.chatflow_music_pause);
        favoriteImage = root.findViewById(IdIds.miv_favorite);

        volumeMinusButton = volumeContainer.findViewById(IdIds.volume_minus);
        // These listeners bypass onClick, so they skip the fast double-click filter and change
        // volume on every tap.
        volumeMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                showVolumePanel();
                CommonEvent.MusicNotificationEvent event = new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEMINUS);
                postEvent(event);
            }
        });

        volumePlusButton = volumeContainer.findViewById(IdIds.volume_plus);
        volumePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                showVolumePanel();
                CommonEvent.MusicNotificationEvent event = new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.VOLUMEPLUS);
                postEvent(event);
            }
        });

        View adaptation = root.findViewById(IdIds.screen_adaptation);
        // Hidden on square-screen builds, shown otherwise.
        adaptation.setVisibility(BuildConfigUtils.isSquare() ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Returns when detached, because the toasts and stats calls below need a context.
        if (getContext() == null) {
            return;
        }
        // Drops clicks that CommonUtil reports as a fast double click.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdIds.music_previous) {
            MtjSdk.sendEventWithMusicClick(getContext(), "上一首");
            // Cancels any pending voice request before switching, then shows the switching dialog
            // that onMusicPlay later answers with false.
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            postEvent(new CommonEvent.DialogEvent("切换中...", true));
            DuerSdkManager.getDuerSdk().stopSpeaker();
            // The current token tells the service which item to step back from. Success does
            // nothing here; failure only shows a retry toast.
            DuerSdkManager.getDuerSdk().postEvent(Form.previousButtonClicked(playerInfo.getToken()), new SimpleResponseListener() {
                @Override
                public void onSucceed(int httpCode) {
                }

                @Override
                public void onFailed(DcsErrorCode errorCode) {
                    SystemUtils.showToast(getContext(), StringRes.retry_connect_music);
                }
            });
        } else if (v.getId() == IdIds.music_next) {
            MtjSdk.sendEventWithMusicClick(getContext(), "下一首");
            DuerSdkManager.getDuerSdk().stopSpeaker();
            postEvent(new CommonEvent.DialogEvent("切换中...", true));
            DuerSdkManager.getDuerSdk().postEvent(Form.nextButtonClicked(playerInfo.getToken()), new SimpleResponseListener() {
                @Override
                public void onSucceed(int httpCode) {
                }

                @Override
                public void onFailed(DcsErrorCode errorCode) {
                    SystemUtils.showToast(getContext(), StringRes.retry_connect_music);
                }
            });
        } else if (v.getId() == IdIds.music_progress) {
            // The label is computed before toggling, so it names the action about to happen: while
            // playing, the pause label is sent.
            String status = (mDuerPlayer.isPlaying()) ? "暂停" : "播放";
            MtjSdk.sendEventWithMusicClick(getContext(), status);
            mDuerPlayer.playOrPause();
        } else if (v.getId() == IdIds.music_audio_list) {
            // The playlist is refused while the player is PREPARING.
            if (mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PREPARING) {
                SystemUtils.showToast(getContext(), "加载中,请稍等");
                return;
            }
            MtjSdk.sendEventWithMusicClick(getContext(), "播放列表");
            // The event is posted with no listener, and the list opens whether or not it succeeds.
            DuerSdkManager.getDuerSdk().postEvent(Form.playlistButtonClicked(playerInfo.getToken()), null);
            AudioListFragment.startAudioList(getContext(), playerInfo.getAudioItemId());
        } else if (v.getId() == IdIds.music_volume) {
            MtjSdk.sendEventWithMusicClick(getContext(), "音量");
            showVolumePanel();
        } else if (v.getId() == IdIds.ll_audio_favorite) {
            // The icon is not changed here; it changes when onAudioEvent gets controls for this
            // token. A user who is not logged in gets a REQUIRE_LOGIN card instead.
            boolean isLogin = UserManager.isLogin();
            if (isLogin) {
                DuerSdkManager.getDuerSdk().postEvent(Form.favoriteButtonClicked(playerInfo.getToken()), null);
            } else {
                CommonEvent.CardEvent cardEvent = new CommonEvent.CardEvent("收藏功能需先登录百度账号", true, CommonEvent.CardEvent.CardType.REQUIRE_LOGIN);
                postEvent(cardEvent);
            }
        } else if (v.getId() == IdIds.id_btn_cancel) {
            // Cancel on the flow indication closes the card without playing.
            finish();
        } else if (v.getId() == IdIds.id_btn_ok) {
            // OK hides the indication and saves the time, then plays from the url and sends the
            // info notification.
            hideFlowIndication();
            mDuerPlayer.play(url);
            notifyMusicInfo();
        }
    }

    private void hideFlowIndication() {
        if (flowIndicationView != null) {
            flowIndicationView.setVisibility(View.GONE);
        }
        // Stores the current time under "flow_indication_time".
        SharePreferenceUtil.put("flow_indication_time", System.currentTimeMillis());
    }

    /**
     * Only events that carry controls and match the token on screen update the favorite. They
     * count as user clicks, so a change shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(CommonEvent.AudioEvent event) {
        if (event.playerInfoPayload != null) {
            List<RenderPlayerInfoPayload.ControlsBean> controls = null;
            if (event.playerInfoPayload.getControls() != null) {
                controls = event.playerInfoPayload.getControls();
                if (playerInfo.getToken().equals(event.playerInfoPayload.getToken())) {
                    updateFavorite(controls, true);
                }
            }
        }
    }

    /**
     * Hides the volume panel; does nothing if the container is null or already gone.
     */
    private final Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (volumeContainer != null) {
                if (volumeContainer.getVisibility() != View.GONE) {
                    volumeContainer.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Each call cancels the pending hide and schedules a new one 3000 ms later, so taps at 0 s and
     * 2 s hide the panel at 5 s.
     */
    private void showVolumePanel() {
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeProgress.setProgress(mediaVolume);
        handler.removeCallbacks(hideVolumeRunnable);
        handler.postDelayed(hideVolumeRunnable, 3000);
        if (volumeContainer.getVisibility() != View.VISIBLE) {
            volumeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i("music","onDestroy: NewMusicFragment...");
        // Removing the listener and clearing the handler stop player callbacks and the pending
        // hide from touching views after destroy.
        mDuerPlayer.removeMediaPlayerListener(playerListener);
        unregisterEventBus();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    /**
     * A static class with a WeakReference, so it holds no strong link to the fragment. Each
     * callback does nothing once the fragment has been collected.
     */
    private static class MusicPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

        private WeakReference<NewMusicFragment> fragmentRef;

        public MusicPlayerListener(NewMusicFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }

        @Override
        public void onUpdateProgress(int progress) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().progressView.setProgress(progress);
            }
        }

        @Override
        public void onPlaying() {
            Console.log.i("music", "onPlaying: ");
            if (fragmentRef.get() != null) {
                fragmentRef.get().playPauseImage.setImageResource(DrawableIds.chatflow_music_playing);
            }
        }

        /**
         * Paused, stopped, completed and error all show the pause icon; only onPlaying shows the
         * playing icon.
         */
        @Override
        public void onPaused() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().playPauseImage.setImageResource(DrawableIds.chatflow_music_pause);
            }
        }

        @Override
        public void onStopped() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().playPauseImage.setImageResource(DrawableIds.chatflow_music_pause);
            }
        }

        @Override
        public void onCompletion() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().playPauseImage.setImageResource(DrawableIds.chatflow_music_pause);
            }
        }

        @Override
        public void onError(String url, IMediaPlayer.ErrorType errorType) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().playPauseImage.setImageResource(DrawableIds.chatflow_music_pause);
            }
        }
    }
}
