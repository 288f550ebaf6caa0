/*
 * Drives a music playback screen from RenderPlayerInfoPayload objects. A payload can arrive
 * through the onCreate arguments, the onMusicPlay EventBus subscriber, or onResume; it becomes the
 * field musicInfo, which then gates paid tracks, sets the total-time label, fetches lyrics over
 * HTTP, shows album art or an MV surface, and is passed to startPlayMusic. Playback goes through
 * the inherited mDuerPlayer, and a static nested listener holding a weak reference feeds progress,
 * the play/pause icon and album rotation back into the views. Control buttons post SDK events
 * (previous, next, favorite, playlist), whose results come back as new payloads or AudioEvents.
 * The static currentToken records the last track started or shown, so onResume and checkNewSong
 * can tell a new song from the same one; initView must have bound the views before onMusicPlay or
 * onViewCreated writes titles.
 */
package com.baidu.voicesearch.chatjump.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.SimpleResponseListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.form.Form;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.voicesearch.chatjump.AudioVipActivity;
import com.baidu.voicesearch.chatjump.ChatJumpConfig;
import com.baidu.voicesearch.chatjump.ChatJumpConstants;
import com.baidu.voicesearch.chatjump.ChatJumpDot;
import com.baidu.voicesearch.chatjump.ChatJumpStart;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.data.ChatJumpBean;
import com.baidu.voicesearch.chatjump.data.RenderPutResourcePayload;
import com.baidu.voicesearch.chatjump.network.NetworkController;
import com.baidu.voicesearch.chatjump.network.NetworkControllerImpl;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.music.MusicPlayManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.utils.FlowIndicationUtil;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Besides the control clicks, it receives SDK directives, which carry the resource banner shown as
 * a notice image. It also receives network changes, which resume a held MV once Wi-Fi connects.
 */
public class NewMusicFragment extends DuerBaseFragment implements View.OnClickListener, IDirectiveReceivedListener,
        NetworkController.NetworkStateCallback {
    /**
     * Bundle key read by onCreate for a serialized RenderPlayerInfoPayload; if it is absent,
     * musicInfo stays null and onCreate calls finish.
     */
    public static final String ARG_MUSIC_INFO = "music_info";
    /**
     * Bundle key for keepStatus, defaulting to false when missing.
     */
    public static final String ARG_MUSIC_KEEP = "music_info_keep";
    public static final String ARG_MUSIC_URL = "music_url";
    public static final String ARG_MUSIC_NAME = "music_name";
    private static final String TAG = "music";
    /**
     * Audio item type for which the lyric button becomes an entry to AudioVipActivity instead of
     * the lyric panel.
     */
    private static final String TYPE_UNICAST = "UNICAST";
    /**
     * Audio item type that switches the screen to the TextureView MV mode and disables lyrics.
     */
    private static final String TYPE_MV = "MUSIC_VIDEO";
    private static final String TYPE_MUSIC = "MUSIC";
    /**
     * Control name whose isSelected flag drives the favorite icon in setFavoriteImage.
     */
    public static final String FAVORITE = "FAVORITE";
    /**
     * When true, playMusic still sets the player URL and runs its gates, but skips play and resume
     * entirely.
     */
    private boolean keepStatus;
    /**
     * Static, so the value outlives any single fragment instance; compared with payload tokens in
     * onResume and checkNewSong and overwritten by startPlayMusic or by onMusicPlay with
     * play=false.
     */
    private static String currentToken = "token is null";

    /**
     * Main-looper handler for the delayed UI posts (volume hide, controller hide, paid popup,
     * notice reveal); onDestroy clears everything posted to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView albumIv;
    /**
     * Overwritten with the payload URL in onMusicPlay and onViewCreated, before any playMusic call
     * reads it.
     */
    private String musicUrl = "I love you three thousand times";
    private MusicImageView favoriteIv;
    /**
     * Last known favorite state, kept so that a toast fires only when an AudioEvent actually flips
     * it.
     */
    private boolean currentMusicIsSelected = false;
    /**
     * Set in onStop so that onStart reattaches the MV surface only after a real stop, not on the
     * first start.
     */
    private boolean isStopped = false;

    /**
     * Lyric text from the latest successful fetch; nulled when a new fetch starts or fails, and
     * reapplied to lyricView whenever the lyric panel is opened.
     */
    private String lyricContent;

    private LyricView lyricView;
    private String lyricUrl;
    /**
     * URL of the lyrics last requested, used to skip a refetch when the next payload carries the
     * same lyric URL.
     */
    private String lastLyricUrl;
    private boolean supportLyric = true;
    private RenderPlayerInfoPayload musicInfo;
    private SimpleMediaPlayerListener mSimpleMediaPlayerListener;
    private ProgressBar musicSeekbar;
    private MusicProgress musicProgress;
    private TextView playTimeTv;
    private View volumeContainer;
    private View flowIndicationRootRl;
    /**
     * Prompt shown by playMusic when an MV would play over a mobile connection; onNetworkChanged
     * hides it and restarts playback on Wi-Fi.
     */
    private MvRemindController mvRemindController;
    private Button cancelBtn;
    private Button sureBtn;
    private NetworkControllerImpl networkController;
    private TextView musicTitleView, musicSingerView;
    private View lyricRl;
    private View musicPrevious, musicNext, musicVolume, musicAudioList, musicAudioLyric, musicAudioFavorite,
            musicControllerRl;
    private View musicPlayPauseLl;
    private MusicImageView musicLyricIv;
    private ImageView musicPlayPause;
    private AudioManager mAudioManager;
    /**
     * Total duration formatted as mm:ss by measureTotalTime; measureDisplayTime appends it after
     * the current position.
     */
    private String totalTime = "00:00";
    private FrameLayout mvContainer;
    private TextureView mvView;
    private String mCurrentAudioType;
    /**
     * Set by showMusicInfo before it calls showMvOrMusic, because initMv returns without attaching
     * the surface while this is false.
     */
    private boolean isMv = false;
    /**
     * Null means no rotation exists yet; a paused animator is resumed by startRotateAlbumImg, and
     * resetRotateAlbumImg discards it.
     */
    private ValueAnimator albumAnim;
    private ImageView volumeMinus, volumePlus;
    private View musicMainView;
    private LinearLayout musicTopViewLl;
    /**
     * The player obtained from LocalMediaPlayer when the TextureView surface becomes available;
     * setSurfaceSafely points it at a surface or at null.
     */
    private MediaPlayer mMediaPlayer;
    private ImageView mOpenVipIv;
    /**
     * Paid-track popup; tryToShowPaidMusicPop checks isShowing on it so repeated checks do not
     * stack popups.
     */
    private PaidMusicPop mPaidMusicPop;
    private AutoLoadImageView mMiguTagIv;
    private AutoLoadImageView mMusicNoticeIv;
    private static final String SP_KEY_MUSIC_NOTICE_NOVIP_SHOW_TIME = "SP_KEY_MUSIC_NOTICE_NOVIP_SHOW_TIME";
    private static final String SP_KEY_MUSIC_NOTICE_VIP_SHOW_TIME = "SP_KEY_MUSIC_NOTICE_VIP_SHOW_TIME";

    /**
     * Returns an instance without arguments; unless arguments are set before onCreate runs,
     * musicInfo stays null there and finish is called.
     */
    public static NewMusicFragment newInstance() {
        return new NewMusicFragment();
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * Main-thread EventBus entry point; each payload posted here also starts playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlay(RenderPlayerInfoPayload musicInfo) {
        onMusicPlay(musicInfo, true);
    }

    /**
     * Payloads without content or a URL are ignored, so the current screen stays as it is. With
     * play=false (used by onResume), the views and currentToken are updated but the player is not
     * touched.
     */
    public void onMusicPlay(RenderPlayerInfoPayload musicInfo, boolean play) {
        Console.log.d(TAG, "onMusicPlay: " + musicInfo);
        // Closes the dialog that the previous and next buttons open with a true flag; the switch
        // result arrives here as the new payload.
        postEvent(new CommonEvent.DialogEvent("", false));

        if (musicInfo != null
                && musicInfo.getContent() != null
                && !TextUtils.isEmpty(musicInfo.getUrl())) {
            this.musicInfo = musicInfo;
            // The gating check runs first, and measureTotalTime runs before showMusicInfo, so the
            // progress label uses the new duration from the first update.
            tryToBlockMusic();
            measureTotalTime();
            tryToFetchLyricInfo();
            showMusicInfo();
            musicUrl = this.musicInfo.getUrl();
            checkMigu();
            keepStatus = this.musicInfo.isKeepStatus();
            // On square builds the title is joined with the first non-empty subtext, e.g. title
            // "A", subtext1 empty, subtext2 "B" gives "A-B"; the singer line uses the same
            // fallback.
            if (BuildConfigUtils.isSquare()) {
                musicTitleView.setText(musicInfo.getContent().getTitle() + "-"
                        + (TextUtils.isEmpty(this.musicInfo.getContent().getTitleSubtext1()) ?
                        this.musicInfo.getContent().getTitleSubtext2() : this.musicInfo.getContent().getTitleSubtext1()));
            } else {
                musicTitleView.setText(musicInfo.getContent().getTitle());
            }
            musicSingerView.setText(
                    TextUtils.isEmpty(musicInfo.getContent().getTitleSubtext1()) ? musicInfo.getContent()
                            .getTitleSubtext2() :
                            musicInfo.getContent().getTitleSubtext1()
            );
            // Resets the progress ring until the player listener reports progress for the new
            // track.
            musicProgress.setProgress(0);
            // Passes showToast=false, so loading a track sets the icon silently and only later
            // AudioEvents can toast a change.
            setFavoriteImage(this.musicInfo.getControls(), false);
            if (play) {
                startPlayMusic();
            } else {
                // Records the token without playing, so the next onResume sees the same token and
                // does not reload this payload.
                currentToken = this.musicInfo.getToken();
            }
        }
    }

    /**
     * Posts the notification event only when the feature flag is on and the flow indication is not
     * pending.
     */
    private void notificationMusic() {
        if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE && !FlowIndicationUtil.isShowFlowIndication(getContext())) {
            postEvent(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type.MUSICINFO,
                    musicInfo));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because initView reads the stream's maximum volume and showVolumeView its
        // current volume, and onAttach runs before both.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The payload comes from the app's core AudioManager (fully qualified to avoid the
        // android.media class of the same name).
        RenderPlayerInfoPayload lastPlayerInfo =
                com.baidu.voicesearch.core.audio.AudioManager.getInstance()
                        .getLastPlayerInfo();
        if (lastPlayerInfo != null) {
            boolean isSameToken = TextUtils.equals(lastPlayerInfo.getToken(), currentToken);
            // A different token means the track changed while this screen was not resumed, so the
            // views are refreshed with play=false and playback is left as it is.
            if (!isSameToken) {
                onMusicPlay(lastPlayerInfo, false);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists; the gating check here needs only the activity
        // and musicInfo, and measureTotalTime prepares the label text ahead of initView.
        Bundle args = getArguments();
        if (args != null) {
            musicInfo = (RenderPlayerInfoPayload) args.getSerializable(ARG_MUSIC_INFO);
            tryToBlockMusic();
            measureTotalTime();
            keepStatus = args.getBoolean(ARG_MUSIC_KEEP, false);
        }
        // finish is requested, but the registrations below still run; onDestroy removes each of
        // them.
        if (musicInfo == null) {
            finish();
        }
        // The EventBus, the directive listener and the network callback registered here are all
        // removed in onDestroy.
        registerEventBus();
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        // Copies the configured block threshold into the shared watch config only when it is
        // positive; zero or negative keeps the existing value.
        if (ChatJumpConfig.getChatFlowBean() != null
                && ChatJumpConfig.getChatFlowBean().getChatFlowPluginBean() != null
                && ChatJumpConfig.getChatFlowBean().getChatFlowPluginBean().miguBlockSongNumber > 0) {
            WatchConfig.getInstance().getWatchConfigBean().getMiGuBean().vipBlockSongNumber =
                    ChatJumpConfig.getChatFlowBean().getChatFlowPluginBean().miguBlockSongNumber;
        }
        networkController = new NetworkControllerImpl(getContext());
        networkController.addCallback(this);
    }

    /**
     * True when the payload carries popup info, or when it is NO_VIP and MusicPlayManager reports
     * that enough songs have been blocked; false for any null along the way.
     */
    private boolean shouldShowPop() {
        return musicInfo != null
                && musicInfo.getContent() != null
                && (musicInfo.getContent().getPopupInfo() != null
                || (musicInfo.getContent().getPayment() != null
                && "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType())
                && MusicPlayManager.getInstance().hasBlockEnoughSongs()));
    }

    /**
     * Matches by substring of the provider name against a tag name; the built-in literal is
     * replaced by the configured musicTagName when that is non-empty. Any null in the chain gives
     * false.
     */
    private boolean isMigu() {
        String musicTagName = "咪咕";
        ChatJumpBean chatFlowBean = ChatJumpConfig.getChatFlowBean();
        if (chatFlowBean != null && chatFlowBean.getChatFlowPluginBean() != null) {
            if (!TextUtils.isEmpty(chatFlowBean.getChatFlowPluginBean().musicTagName)) {
                musicTagName = chatFlowBean.getChatFlowPluginBean().musicTagName;
            }
        }
        return musicInfo != null
                && musicInfo.getContent() != null
                && musicInfo.getContent().getProvider() != null
                && musicInfo.getContent().getProvider().getName() != null
                && musicInfo.getContent().getProvider().getName().contains(musicTagName);
    }

    /**
     * Shows the tag image only when the provider matches and a tag URL is configured; the title
     * padding widens to 39dp on each side so the title clears the tag, and otherwise returns to
     * 16.5dp.
     */
    private void checkMigu() {
        boolean isMigu = isMigu();
        if (mMiguTagIv != null && getActivity() != null) {
            String musicTagUrl = getMusicTagUrl();
            if (isMigu && !TextUtils.isEmpty(musicTagUrl)) {
                mMiguTagIv.setImageUrlWithoutCorner(musicTagUrl);
                mMiguTagIv.setVisibility(View.VISIBLE);
                musicTitleView
                        .setPaddingRelative(ScreenUtil.dp2px(getActivity(), 39), 0, ScreenUtil.dp2px(getActivity(), 39),
                                0);
            } else {
                mMiguTagIv.setVisibility(View.GONE);
                musicTitleView.setPaddingRelative(ScreenUtil.dp2px(getActivity(), 16.5f), 0,
                        ScreenUtil.dp2px(getActivity(), 16.5f), 0);
            }
        }
    }

    /**
     * May return null from the config as well as an empty string; checkMigu treats both as no tag
     * through TextUtils.isEmpty.
     */
    private String getMusicTagUrl() {
        ChatJumpBean chatFlowBean = ChatJumpConfig.getChatFlowBean();
        if (chatFlowBean != null && chatFlowBean.getChatFlowPluginBean() != null) {
            return chatFlowBean.getChatFlowPluginBean().musicTagPic;
        }
        return "";
    }

    /**
     * A musicBlockType of "open_vip" selects the full-screen VIP guide; any other configuration
     * uses the paid popup.
     */
    private void tryToBlockMusic() {
        if (isOpenVipBlock()) {
            tryToShowMusicBlockVip();
        } else {
            tryToShowPaidMusicPop();
        }
    }

    /**
     * Acts only on a live activity and a NO_VIP payload past the block threshold: local playback
     * is stopped, then the guide opens with the configured source or the literal default.
     */
    private void tryToShowMusicBlockVip() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (musicInfo != null
                    && musicInfo.getContent() != null
                    && musicInfo.getContent().getPayment() != null
                    && "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType())
                    && MusicPlayManager.getInstance().hasBlockEnoughSongs()) {
                LocalMediaPlayer.getInstance().stop();
                String vipSource = "migu";
                ChatJumpBean chatFlowBean = ChatJumpConfig.getChatFlowBean();
                if (chatFlowBean != null && chatFlowBean.getChatFlowPluginBean() != null) {
                    if (!TextUtils.isEmpty(chatFlowBean.getChatFlowPluginBean().musicVipSource)) {
                        vipSource = chatFlowBean.getChatFlowPluginBean().musicVipSource;
                    }
                }
                MusicVipGuideFragment.startFragment(getActivity(), vipSource);
            }
        }
    }

    /**
     * Runs on every onPlaying as well as on each payload. A popup already showing is kept rather
     * than rebuilt, and when the condition no longer holds a visible popup is dismissed.
     */
    private void tryToShowPaidMusicPop() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            boolean show = mPaidMusicPop != null && mPaidMusicPop.isShowing();
            if (shouldShowPop()) {
                if (!show) {
                    mPaidMusicPop =
                            (PaidMusicPop) PaidMusicPop.create(musicInfo, getActivity()).build();
                    // Shown after 500 ms through mHandler, so onDestroy's
                    // removeCallbacksAndMessages cancels a show that is still pending.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPaidMusicPop.show();
                        }
                    }, 500);
                }
            } else {
                if (show && mPaidMusicPop != null) {
                    mPaidMusicPop.dismiss();
                }
            }
        }
    }

    /**
     * MV mode hides the album and progress ring, discards the rotation and shows the controller
     * with a 3-second auto-hide. Audio mode detaches the surface, restores both views and cancels
     * any pending hide so the controller stays visible.
     */
    private void showMvOrMusic(boolean showMv) {
        if (showMv) {
            initMv();
            if (albumIv != null) {
                albumIv.setVisibility(View.GONE);
            }
            if (musicProgress != null) {
                musicProgress.setVisibility(View.GONE);
            }
            if (albumAnim != null) {
                albumAnim.cancel();
                albumAnim = null;
            }
            showMediaController(true);
        } else {
            releaseMv();
            if (albumIv != null) {
                albumIv.setVisibility(View.VISIBLE);
            }
            if (musicProgress != null) {
                musicProgress.setVisibility(View.VISIBLE);
            }
            showMediaController(false);
        }
    }

    /**
     * Also reached from initView, so it reapplies the state for whichever payload is current.
     * Missing art, a missing view or a dying activity returns early and leaves the previous cover
     * in place.
     */
    private void showMusicInfo() {
        if (musicInfo != null && musicInfo.getContent() != null) {
            RenderPlayerInfoPayload.ContentBean contentBean = musicInfo.getContent();
            mCurrentAudioType = contentBean.getAudioItemType();
            if (TYPE_MV.equals(mCurrentAudioType)) {
                isMv = true;
                showMvOrMusic(true);
            } else {
                isMv = false;
                showMvOrMusic(false);
                if (contentBean.getArt() == null) {
                    return;
                }
                if (TextUtils.isEmpty(contentBean.getArt().getSrc())) {
                    return;
                }
                String musicArt = contentBean.getArt().getSrc();
                if (albumIv == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                // Glide loads the cover with a circle crop into the rotating album view.
                Glide.with(getActivity())
                        .load(musicArt)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(albumIv);
                // The rotation is reset before it is started, so each new cover begins at 0
                // degrees with a fresh animator.
                resetRotateAlbumImg();
                startRotateAlbumImg();
            }

        }
    }

    /**
     * The animator is created only while the player is playing; otherwise nothing starts, and
     * onPlaying calls this again once playback begins. An existing animator that is paused is
     * resumed, and a running one is left as it is.
     */
    private void startRotateAlbumImg() {
        if (albumIv == null || albumIv.getVisibility() == View.GONE) {
            return;
        }
        if (albumAnim == null) {
            if (mDuerPlayer.isPlaying()) {
                final float startRadius = 0;//开始的角度
                final float endRadius = 360;//结束的角度
                // Animates the values 0 to 360 linearly over 30000 ms and repeats forever, i.e.
                // one full turn every 30 seconds, applying each value as the view's rotation.
                albumAnim = ObjectAnimator.ofFloat(startRadius, endRadius);
                albumAnim.setRepeatCount(ValueAnimator.INFINITE);
                albumAnim.setInterpolator(new LinearInterpolator());
                albumAnim.setDuration(30000);
                albumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (albumIv != null) {
                            albumIv.setRotation(value);
                        }
                    }
                });
                albumAnim.start();
            }
        } else if (albumAnim.isPaused()) {
            albumAnim.resume();
        }
    }

    /**
     * Pauses only a running animator and keeps it, so startRotateAlbumImg can resume from the same
     * angle.
     */
    private void pauseRotateAlbumImg() {
        if (albumIv == null || albumIv.getVisibility() == View.GONE) {
            return;
        }
        if (albumAnim == null) {
            return;
        }
        if (albumAnim.isRunning()) {
            albumAnim.pause();
        }
    }

    /**
     * Sets the angle back to 0 and drops the animator, so the next startRotateAlbumImg builds a
     * new one.
     */
    private void resetRotateAlbumImg() {
        if (albumIv == null) {
            return;
        }
        if (albumAnim == null) {
            return;
        }
        albumIv.setRotation(0);
        albumAnim.cancel();
        albumAnim = null;
    }

    /**
     * Runs from onMusicPlay and initView, and returns until the lyric views are bound. UNICAST
     * items turn the button into a VIP entry without fetching; a missing lyric URL or an MV
     * disables the button.
     */
    private void tryToFetchLyricInfo() {
        if (musicInfo == null || musicInfo.getContent() == null) {
            return;
        }
        RenderPlayerInfoPayload.ContentBean contentBean = musicInfo.getContent();
        mCurrentAudioType = contentBean.getAudioItemType();
        Log.d(TAG, "tryToFetchLyricInfo:-> " + mCurrentAudioType);
        if (musicLyricIv == null) {
            return;
        }
        if (musicAudioLyric == null) {
            return;
        }
        if (musicInfo.getContent().getLyric() != null) {
            lyricUrl = musicInfo.getContent().getLyric().getUrl();
        } else {
            lyricUrl = null;
        }
        Log.i(TAG, "lyricUrl is: " + lyricUrl);
        if (TYPE_UNICAST.equals(mCurrentAudioType)) {
            musicAudioLyric.setEnabled(true);
            musicLyricIv
                    .setGifImageUrl("https://static.cdn.example/imgs/app/chatflow_music_vip.gif");
        } else {
            if (TextUtils.isEmpty(lyricUrl) || TYPE_MV.equals(mCurrentAudioType)) {
                supportLyric = false;
                musicAudioLyric.setEnabled(false);
                musicLyricIv.setImageResource(R.drawable.chatjump_music_lyric_disable);
                return;
            } else {
                supportLyric = true;
                musicAudioLyric.setEnabled(true);
                musicLyricIv.setImageResource(R.drawable.chatjump_music_lyric_normal);
                // The same lyric URL as last time keeps lyricContent, e.g. when a payload for the
                // current track is delivered again.
                if (lyricUrl.equals(lastLyricUrl)) {
                    return;
                }
            }
            // Recorded before the request completes, so after a failed fetch the same URL is not
            // retried until a different lyric URL has been requested.
            lastLyricUrl = lyricUrl;
            lyricContent = null;
            if (lyricView != null) {
                lyricView.reset();
            }
            // Requests carrying TAG are cancelled before the new one is issued, so an older lyric
            // request cannot be the one delivering.
            OkHttpUtils.getInstance().cancelTag(TAG);
            OkHttpUtils.get()
                    .url(musicInfo.getContent().getLyric().getUrl())
                    .tag(TAG)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the view gets null content.
                            lyricContent = null;
                            if (lyricView != null) {
                                lyricView.setLyricFile(lyricContent);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Reads data.lycContent; per org.json, a missing key yields an empty
                            // string. A body that is not JSON, or has no data object, leaves
                            // lyricContent null from the reset above.
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    String content = data.optString("lycContent");
                                    lyricContent = content;
                                    if (lyricView != null) {
                                        lyricView.setLyricFile(lyricContent);
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // A null context means the fragment is detached. Taps within the CommonUtil double-click
        // window are dropped entirely.
        if (getContext() == null) {
            return;
        }
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                // Cancels any voice request, opens the switching dialog, stops speech and asks for
                // the previous track by the current token. The reply arrives as a new payload
                // whose onMusicPlay closes the dialog; onFailed only toasts.
                case R.id.music_previous:
                    sendEventWithMusicClick(getContext(), "上一首");
                    DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                    postEvent(new CommonEvent.DialogEvent("切换中", true));
                    DuerSdkManager.getDuerSdk().stopSpeaker();
                    DuerSdkManager.getDuerSdk().postEvent(Form.previousButtonClicked(musicInfo.getToken()),
                            new SimpleResponseListener() {
                                @Override
                                public void onSucceed(int i) {
                                }

                                @Override
                                public void onFailed(DcsErrorCode error) {
                                    SystemUtils.showToast(getContext(), R.string.chatjump_retry_connect_music);
                                }
                            });
                    break;
                // Same flow as previous, asking for the next track.
                case R.id.music_next:
                    sendEventWithMusicClick(getContext(), "下一首");
                    DuerSdkManager.getDuerSdk().stopSpeaker();
                    postEvent(new CommonEvent.DialogEvent("切换中", true));
                    DuerSdkManager.getDuerSdk().postEvent(Form.nextButtonClicked(musicInfo.getToken()),
                            new SimpleResponseListener() {
                                @Override
                                public void onSucceed(int i) {
                                }

                                @Override
                                public void onFailed(DcsErrorCode error) {
                                    SystemUtils.showToast(getContext(), R.string.chatjump_retry_connect_music);
                                }
                            });
                    break;
                case R.id.music_volume:
                    sendEventWithMusicClick(getContext(), "音量");
                    showVolumeView();
                    break;
                // The play/pause button and a tap on the progress ring both toggle playback; the
                // analytics value reflects the state before the toggle.
                case R.id.music_play_pause_ll:
                case R.id.music_progress:
                    String eventValue = mDuerPlayer.isPlaying() ? "暂停" : "播放";
                    sendEventWithMusicClick(getContext(), eventValue);
                    mDuerPlayer.playOrPause();
                    break;
                // A disabled lyric button does not fire. UNICAST items open the VIP activity;
                // otherwise the lyric panel replaces the main view and the open-VIP icon, and any
                // lyrics already fetched are applied.
                case R.id.ll_audio_lyric:
                    if (TYPE_UNICAST.equals(mCurrentAudioType)) {
                        ChatJumpStart.startWithActivity(getContext(), AudioVipActivity.class);
                        MtjSdk.sendEvent(getContext(), ChatJumpConstants.EVENT_71518);
                    } else {
                        if (lyricRl.getVisibility() == View.GONE) {
                            musicMainView.setVisibility(View.GONE);
                            mOpenVipIv.setVisibility(View.GONE);
                            lyricRl.setVisibility(View.VISIBLE);
                            if (lyricContent != null) {
                                lyricView.setLyricFile(lyricContent);
                            }
                        }
                    }
                    break;
                // Favoriting needs a login; when logged out, a login card is posted instead. The
                // new favorite state comes back through onAudioEvent.
                case R.id.ll_audio_favorite:
                    if (AccountManager.getInstance().isLogin()) {
                        DuerSdkManager.getDuerSdk().postEvent(Form.favoriteButtonClicked(musicInfo.getToken()), null);
                    } else {
                        postEvent(new CommonEvent.CardEvent("收藏功能需先登录百度账号", true,
                                CommonEvent.CardEvent.CardType.REQUIRE_LOGIN));
                    }
                    break;
                // While the player is preparing, a toast is shown and the click is dropped without
                // analytics or an SDK event.
                case R.id.music_audio_list:
                    if (mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PREPARING) {
                        SystemUtils.showToast(getContext(), "加载中,请稍等");
                        return;
                    }
                    sendEventWithMusicClick(getContext(), "播放列表");
                    DuerSdkManager.getDuerSdk().postEvent(Form.playlistButtonClicked(musicInfo.getToken()), null);
                    AudioListFragment.startFragment(getContext(), musicInfo.getAudioItemId());
                    break;
                // Opens the main activity on page 0, then after 200 ms posts the skill event and
                // opens the renewal flow with the media_banner source.
                case R.id.iv_music_open_vip:
                    StartupUtil.startMainActivity(getContext());
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip("media_banner");
                        }
                    }, 200);
                    break;
                // Confirming the flow prompt hides it and records the time before startPlayMusic,
                // which checks isShowFlowIndication again inside playMusic.
                case R.id.id_btn_ok:
                    dismissFlowIndication();
                    startPlayMusic();
                    break;
                case R.id.id_btn_cancel:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void dismissFlowIndication() {
        if (flowIndicationRootRl != null) {
            flowIndicationRootRl.setVisibility(View.GONE);
        }
        // Stores the moment the prompt was answered under flow_indication_time in shared
        // preferences.
        SharePreferenceUtil.put("flow_indication_time", System.currentTimeMillis());
    }

    public static void sendEventWithMusicClick(Context context, String value) {
        MtjSdk.sendEvent(context, ChatJumpConstants.EVENT_71501, ChatJumpConstants.MUSIC_CLICK_BUTTON, value);
    }

    /**
     * Only events whose token matches the current track update the icon, so events for other
     * tracks are ignored; musicInfo is expected to be set here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(CommonEvent.AudioEvent audioEvent) {
        if (audioEvent.playerInfoPayload == null
                || audioEvent.playerInfoPayload.getControls() == null) {
            return;
        } else {
            List<RenderPlayerInfoPayload.ControlsBean> controls = audioEvent.playerInfoPayload.getControls();
            if (musicInfo.getToken().equals(audioEvent.playerInfoPayload.getToken())) {
                setFavoriteImage(controls, true);
            }
        }
    }

    /**
     * Scans every control for FAVORITE. A toast and analytics fire only when showToast is set and
     * the state differs from the last one. E.g. last false and an event with isSelected true gives
     * the added toast, EVENT_71502 and the selected icon.
     */
    private void setFavoriteImage(List<RenderPlayerInfoPayload.ControlsBean> controls, boolean showToast) {
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                final RenderPlayerInfoPayload.ControlsBean controlsBean = controls.get(i);
                if (FAVORITE.equals(controlsBean.getName())) {
                    if (showToast && currentMusicIsSelected != controlsBean.isSelected()) {
                        SystemUtils.showToast(getContext(), controlsBean.isSelected() ? "已添加到收藏" : "已取消收藏");
                        if (controlsBean.isSelected()) {
                            MtjSdk.sendEvent(getContext(), ChatJumpConstants.EVENT_71502);
                        } else {
                            MtjSdk.sendEvent(getContext(), ChatJumpConstants.EVENT_71503);
                        }
                    }
                    currentMusicIsSelected = controlsBean.isSelected();
                    favoriteIv.setImageResource(
                            currentMusicIsSelected ? R.drawable.chatjump_favorite_select :
                                    R.drawable.chatjump_favorite_normal);
                }
            }
        }
    }

    /**
     * Syncs the bar to the current music-stream volume and restarts the 3-second hide timer, so
     * repeated taps keep the panel open.
     */
    private void showVolumeView() {
        final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        musicSeekbar.setProgress(current);
        mHandler.removeCallbacks(mVolumeDismiss);
        mHandler.postDelayed(mVolumeDismiss, 3000);
        if (volumeContainer.getVisibility() != View.VISIBLE) {
            volumeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the registrations made in onCreate and onViewCreated and drops every pending mHandler
     * post before tearing down the MV surface.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i(TAG, "onDestroy: NewMusicFragment...");
        networkController.removeCallback(this);
        mDuerPlayer.removeMediaPlayerListener(mSimpleMediaPlayerListener);
        unregisterEventBus();
        mHandler.removeCallbacksAndMessages(null);
        if (albumAnim != null) {
            albumAnim.cancel();
        }
        releaseMv();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    /**
     * Detaches the player from its surface first and clears the texture listener, so removing the
     * view does not reach surfaceTextureListener. Returns early when the views were never bound.
     */
    private void releaseMv() {
        if (mMediaPlayer != null) {
            setSurfaceSafely(null);
        }
        if (mvView == null || mvContainer == null) {
            return;
        }
        mvView.setSurfaceTextureListener(null);
        if (mvContainer.getVisibility() != View.GONE) {
            mvContainer.setVisibility(View.GONE);
        }
        mvContainer.removeView(mvView);
    }

    /**
     * Removing before adding keeps addView from failing when the TextureView still has this
     * parent. Once attached, its SurfaceTexture becomes available and surfaceTextureListener hands
     * it to the player.
     */
    private void initMv() {
        if (mvView == null || mvContainer == null) {
            return;
        }
        if (!isMv) {
            return;
        }
        mvView.setSurfaceTextureListener(surfaceTextureListener);
        if (mvContainer.getVisibility() != View.VISIBLE) {
            mvContainer.setVisibility(View.VISIBLE);
        }
        mvContainer.removeView(mvView);
        mvContainer.addView(mvView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * The surface is released on stop; onStart reattaches it only when a stop preceded it.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseMv();
        isStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isStopped) {
            initMv();
        }
        isStopped = false;
    }

    /**
     * Only acts while the MV reminder is visible and the new type is Wi-Fi: the reminder is hidden
     * and playback restarts through startPlayMusic.
     */
    @Override
    public void onNetworkChanged(int networkType) {
        if (mvRemindController != null && mvRemindController.isShowing()) {
            if (networkType == NetworkController.WIFI_CONNECT) {
                mvRemindController.hide();
                startPlayMusic();
            }
        }
    }

    /**
     * Integer division gives whole minutes and seconds, each padded to at least two digits. E.g.
     * 185000 ms gives 3 and 5, i.e. "03:05"; 6000000 ms gives "100:00", because the pattern sets
     * only a minimum width.
     */
    private String measureTimeMillis(long mills) {
        String progressTime = "00:00";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String minute = decimalFormat.format(mills / 1000 / 60);
            String second = decimalFormat.format(mills / 1000 % 60);
            progressTime = minute + ":" + second;
        } catch (Exception e) {
            Console.log.e(TAG, e.getMessage(), e);
        }
        return progressTime;
    }

    /**
     * A payload without content leaves the previous totalTime in place.
     */
    private void measureTotalTime() {
        if (musicInfo == null || musicInfo.getContent() == null) {
            return;
        }
        RenderPlayerInfoPayload.ContentBean contentBean = musicInfo.getContent();
        long duration = contentBean.getMediaLengthInMilliseconds();
        totalTime = measureTimeMillis(duration);
    }

    /**
     * E.g. 62000 ms played of a 185000 ms track gives "01:02/03:05".
     */
    private String measureDisplayTime(long progress) {
        String progressTime = measureTimeMillis(progress);
        return progressTime + "/" + totalTime;
    }

    /**
     * Posted by showVolumeView 3 seconds after the last volume interaction.
     */
    private final Runnable mVolumeDismiss = new Runnable() {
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
     * Only scheduled with autoHide=true, i.e. in MV mode or after a tap on the video.
     */
    private final Runnable mMediaControllerDismiss = new Runnable() {
        @Override
        public void run() {
            hideMediaController();
        }
    };

    /**
     * autoHide restarts the 3-second hide timer; without it, any pending hide is cancelled so the
     * controller stays up.
     */
    private void showMediaController(boolean autoHide) {
        if (musicControllerRl != null) {
            if (musicControllerRl.getVisibility() != View.VISIBLE) {
                musicControllerRl.setVisibility(View.VISIBLE);
            }
        }
        if (autoHide) {
            mHandler.removeCallbacks(mMediaControllerDismiss);
            mHandler.postDelayed(mMediaControllerDismiss, 3000);
        } else {
            mHandler.removeCallbacks(mMediaControllerDismiss);
        }
    }

    private void hideMediaController() {
        if (musicControllerRl != null) {
            if (musicControllerRl.getVisibility() != View.GONE) {
                musicControllerRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the texture appears, the shared LocalMediaPlayer's MediaPlayer is fetched again and
     * rendered into a new Surface; when it is destroyed, the player is detached from it.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener
            = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            mMediaPlayer = LocalMediaPlayer.getInstance().getMediaPlayer();
            // With no player yet, no surface is attached; the next availability callback tries
            // again.
            if (mMediaPlayer == null) {
                return;
            }
            setSurfaceSafely(new Surface(surfaceTexture));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                setSurfaceSafely(null);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Any exception from setSurface is logged and swallowed, so lifecycle and texture callbacks
     * carry on.
     */
    private void setSurfaceSafely(Surface surface) {
        try {
            mMediaPlayer.setSurface(surface);
        } catch (Exception e) {
            Console.log.e(TAG, "setSurface fail");
        }
    }

    /**
     * Static, with only a weak reference, so the player's listener list does not keep a destroyed
     * fragment alive. Each callback does nothing once the fragment has been collected, and
     * onDestroy removes the listener in the normal case.
     */
    private static class SimpleMediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

        private WeakReference<NewMusicFragment> newMusicFragmentWeakReference;

        public SimpleMediaPlayerListener(NewMusicFragment newMusicFragment) {
            newMusicFragmentWeakReference = new WeakReference<NewMusicFragment>(newMusicFragment);
        }

        /**
         * Sends the progress value to the ring, and the player's current position to both the time
         * label and the lyric highlight.
         */
        @Override
        public void onUpdateProgress(int progress) {
            Console.log.i(TAG, "on UpdateProgress:" + progress);
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicProgress.setProgress(progress);
                if (newMusicFragmentWeakReference.get().mDuerPlayer != null) {
                    final long current = newMusicFragmentWeakReference.get().mDuerPlayer.getCurrentPosition();
                    if (newMusicFragmentWeakReference.get().playTimeTv != null) {
                        newMusicFragmentWeakReference.get().playTimeTv
                                .setText(newMusicFragmentWeakReference.get().measureDisplayTime(current));
                    }
                    if (newMusicFragmentWeakReference.get().lyricView != null) {
                        newMusicFragmentWeakReference.get().lyricView.setCurrentTimeMillis(current);
                    }
                }
            }
        }

        /**
         * Switches to the pause icon, starts the rotation (now that the player reports playing),
         * and runs the gating check again so blocking applies when a track actually starts.
         */
        @Override
        public void onPlaying() {
            Console.log.i(TAG, "onPlaying: ");
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatjump_music_pause);
                newMusicFragmentWeakReference.get().startRotateAlbumImg();
                newMusicFragmentWeakReference.get().tryToBlockMusic();
            }
        }

        /**
         * Stop, pause, completion and error all show the play icon and pause the rotation in
         * place.
         */
        @Override
        public void onStopped() {
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatjump_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

        @Override
        public void onPaused() {
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatjump_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

        @Override
        public void onCompletion() {
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatjump_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

        @Override
        public void onError(String url, IMediaPlayer.ErrorType errorType) {
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatjump_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }
    }

    /**
     * A NO_VIP track past 60 * 1000 = 60000 ms always counts as new, so playMusic calls play with
     * the URL instead of resume. E.g. such a track paused at 75000 ms gives true; otherwise only a
     * token change makes it new.
     */
    private boolean checkNewSong() {
        if (musicInfo.getContent() != null && musicInfo.getContent().getPayment() != null
                && "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType())
                && mDuerPlayer.getCurrentPosition() > 60 * 1000) {
            return true;
        }
        return !currentToken.equals(musicInfo.getToken());
    }

    /**
     * The URL is set before the gates. The flow prompt wins first; then an MV on a mobile
     * connection shows the reminder, but only if the controller exists; then keepStatus skips the
     * rest.
     */
    private void playMusic(boolean isNewSong, boolean keepStatus) {
        mDuerPlayer.setCurrentUrl(musicUrl);
        if (FlowIndicationUtil.isShowFlowIndication(getContext())) {
            flowIndicationRootRl.setVisibility(View.VISIBLE);
            return;
        }
        if (isNotWifiAndPlayMv()) {
            if (mvRemindController != null) {
                mvRemindController.show();
                return;
            }
        }
        // A new song always plays from its URL; a paused one resumes; any state other than playing
        // plays the URL; the same song already playing is left alone.
        if(!keepStatus){
            if(isNewSong){
                mDuerPlayer.play(musicUrl);
            }else if(mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                mDuerPlayer.resume();
            }else if (mDuerPlayer.getPlayState() != IMediaPlayer.PlayState.PLAYING) {
                mDuerPlayer.play(musicUrl);
            }
        }
    }

    /**
     * Depends on the static mobile-connection flag; without a mobile connection, or without
     * content, the result is false.
     */
    private boolean isNotWifiAndPlayMv() {
        if (NetworkControllerImpl.sMobileConnect) {
            if (musicInfo == null || musicInfo.getContent() == null) {
                return false;
            }
            return TYPE_MV.equals(musicInfo.getContent().getAudioItemType());
        } else {
            return false;
        }
    }

    /**
     * The listener is registered before startPlayMusic so callbacks for this start reach the
     * views. The titles repeat onMusicPlay's logic (with " - " as the square separator) for the
     * payload read in onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSimpleMediaPlayerListener = new SimpleMediaPlayerListener(this);
        mDuerPlayer.addMediaPlayerListener(mSimpleMediaPlayerListener);
        if (BuildConfigUtils.isSquare()) {
            musicTitleView.setText(musicInfo.getContent().getTitle() + " - " +
                    (TextUtils.isEmpty(musicInfo.getContent().getTitleSubtext1())
                            ? musicInfo.getContent().getTitleSubtext2() : musicInfo.getContent().getTitleSubtext1()));
        } else {
            musicTitleView.setText(musicInfo.getContent().getTitle());
        }
        musicSingerView.setText(TextUtils
                .isEmpty(musicInfo.getContent().getTitleSubtext1()) ? musicInfo
                .getContent()
                .getTitleSubtext2() : musicInfo.getContent().getTitleSubtext1());
        setFavoriteImage(musicInfo.getControls(), false);
        musicUrl = musicInfo.getUrl();
        checkMigu();
        startPlayMusic();
    }

    /**
     * checkNewSong must run before currentToken is overwritten, because it compares the payload
     * token with the previous one.
     */
    private void startPlayMusic() {
        playMusic(checkNewSong(), keepStatus);
        currentToken = musicInfo.getToken();
        notificationMusic();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatjump_fragment_new_music;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    /**
     * The TextureView is created in code rather than taken from the layout, so initMv and
     * releaseMv can add and remove it from mvContainer. A tap on the video toggles the controller.
     */
    protected void initView(View view) {
        albumIv = view.findViewById(R.id.album_iv);
        mOpenVipIv = view.findViewById(R.id.iv_music_open_vip);
        if (BuildConfigUtils.isLightVersion()) {
            mOpenVipIv.setVisibility(View.GONE);
        }
        mMusicNoticeIv = view.findViewById(R.id.music_notice_iv);
        mOpenVipIv.setOnClickListener(this);
        musicMainView = view.findViewById(R.id.music_main_view);
        mvContainer = view.findViewById(R.id.mv_container);
        mvView = new TextureView(getActivity());
        mvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicControllerRl != null) {
                    if (musicControllerRl.getVisibility() == View.VISIBLE) {
                        hideMediaController();
                    } else {
                        showMediaController(true);
                    }
                }
            }
        });
        lyricRl = view.findViewById(R.id.lyric_rl);
        mMiguTagIv = view.findViewById(R.id.migu_iv);
        lyricView = view.findViewById(R.id.lyric_view);
        playTimeTv = view.findViewById(R.id.music_time_tv);
        // Tapping the lyrics closes the panel. The open-VIP icon returns only on non-light builds
        // and only if no notice image has taken its place.
        lyricView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyricRl.setVisibility(View.GONE);
                lyricView.reset();
                musicMainView.setVisibility(View.VISIBLE);
                if (!BuildConfigUtils.isLightVersion() && mMusicNoticeIv.getVisibility() == View.GONE) {
                    mOpenVipIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping a lyric line seeks to its time and starts playback if the player is not already
        // playing.
        lyricView.setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            @Override
            public void onPlayerClicked(long progress) {
                if (mDuerPlayer != null) {
                    mDuerPlayer.seekTo((int) progress);
                    if (!mDuerPlayer.isPlaying()) {
                        mDuerPlayer.playOrPause();
                    }
                }
            }
        });
        flowIndicationRootRl = view.findViewById(R.id.rl_flow_indication_root);
        // Ignoring the MV skips to the next track by clicking the next button; connecting opens
        // the Wi-Fi settings, with any failure to start them only printed.
        mvRemindController = new MvRemindController(view, new MvRemindController.OnClickListener() {
            @Override
            public void onIgnoreMvClick() {
                if (musicNext != null) {
                    musicNext.performClick();
                }
            }

            @Override
            public void onConnWifiClick() {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelBtn = view.findViewById(R.id.id_btn_cancel);
        sureBtn = view.findViewById(R.id.id_btn_ok);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        musicTopViewLl = view.findViewById(R.id.music_top_view);
        musicTitleView = view.findViewById(R.id.music_title);
        musicTitleView.setSelected(true);
        musicSingerView = view.findViewById(R.id.music_singer);

        if (BuildConfigUtils.isSquare()) {
            musicSingerView.setVisibility(View.GONE);
        }

        volumeContainer = view.findViewById(R.id.volume_container);
        musicSeekbar = volumeContainer.findViewById(R.id.volume_progress_bar);
        // The bar's maximum is the stream's maximum volume, so bar progress and volume steps map
        // one to one.
        musicSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        musicProgress = view.findViewById(R.id.music_progress);
        musicProgress.setOnClickListener(this);
        // The ring, the lyric time and the play icon start from the player's current state, so
        // reopening mid-track shows the right position.
        musicProgress.setProgress(mDuerPlayer.getProgress());

        // Two device values get smaller top margins for the title block and the singer line.
        if (TextUtils.equals(BuildConfigUtils.getDevice(), "READBOY") || (BuildConfigUtils.getDevice().contains
                ("XIAOXUN"))) {
            ((RelativeLayout.LayoutParams) musicTopViewLl.getLayoutParams()).topMargin = ScreenUtil.dp2px
                    (getContext(), 5);
            ((LinearLayout.LayoutParams) musicSingerView.getLayoutParams()).topMargin = ScreenUtil.dp2px
                    (getContext(), 2);
        }
        lyricView.setCurrentTimeMillis(mDuerPlayer.getCurrentPosition());
        musicControllerRl = view.findViewById(R.id.media_controller_rl);
        musicPrevious = view.findViewById(R.id.music_previous);
        musicPrevious.setOnClickListener(this);
        musicNext = view.findViewById(R.id.music_next);
        musicNext.setOnClickListener(this);
        musicVolume = view.findViewById(R.id.music_volume);
        musicVolume.setOnClickListener(this);
        musicAudioList = view.findViewById(R.id.music_audio_list);
        musicAudioList.setOnClickListener(this);
        musicAudioLyric = view.findViewById(R.id.ll_audio_lyric);
        musicLyricIv = view.findViewById(R.id.miv_lyric);
        musicAudioLyric.setOnClickListener(this);
        musicAudioFavorite = view.findViewById(R.id.ll_audio_favorite);
        musicAudioFavorite.setOnClickListener(this);

        musicPlayPauseLl = view.findViewById(R.id.music_play_pause_ll);
        musicPlayPause = view.findViewById(R.id.music_play_pause);
        musicPlayPauseLl.setOnClickListener(this);
        musicPlayPause.setImageResource(mDuerPlayer.isPlaying() ? R.drawable.chatjump_music_pause
                : R.drawable.chatjump_music_play);

        favoriteIv = view.findViewById(R.id.miv_favorite);

        volumeMinus = volumeContainer.findViewById(R.id.volume_minus);
        volumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                showVolumeView();
                if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
                    postEvent(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type
                            .VOLUMEMINUS));
                }
            }
        });
        volumePlus = volumeContainer.findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                showVolumeView();
                if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
                    postEvent(new CommonEvent.MusicNotificationEvent(CommonEvent.MusicNotificationEvent.Type
                            .VOLUMEPLUS));
                }
            }
        });

        // Runs after every view is bound. The notice request answers later with a directive that
        // onDirective handles.
        tryToFetchLyricInfo();
        showMusicInfo();
        initNoticeLinkReq();
    }

    @Override
    public void onDirective(Directive directive) {
        // Only the RenderPutResource directive in the child_watch namespace is handled; others
        // pass through.
        if (directive.header != null
                && "RenderPutResource".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The whole directive is re-parsed as JSON and its payload string is mapped with
                // Gson; any parse error is silently ignored.
                JSONObject jsonObject = new JSONObject(directive.toString());
                String payload = jsonObject.optString("payload");
                Gson gson = new Gson();
                RenderPutResourcePayload renderPutResourcePayload = gson.fromJson(
                        payload, RenderPutResourcePayload.class);
                if (renderPutResourcePayload != null && !ArrayUtils.isEmpty(renderPutResourcePayload.list)) {
                    RenderPutResourcePayload.TemplateStructure templateStructure
                            = ArrayUtils.getElement(renderPutResourcePayload.list, 0);
                    // Only the first template is read, and only when it is of type resource_banner
                    // with a non-empty item list; its first item becomes the notice.
                    if (templateStructure != null && "resource_banner".equals(templateStructure.templateType)
                            && !ArrayUtils.isEmpty(ArrayUtils
                            .getElement(renderPutResourcePayload.list, 0).list)) {
                        RenderPutResourcePayload.TemplateItemStructure data = ArrayUtils.getElement(ArrayUtils
                                .getElement(renderPutResourcePayload.list, 0).list, 0);
                        showMusicNoticeViewIfNeeded(data);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    private void showMusicNoticeViewIfNeeded(RenderPutResourcePayload.TemplateItemStructure data) {
        // An item without an image URL shows nothing. Otherwise a show statistic is sent, and
        // later taps send a click statistic for the link.
        if (data != null && !TextUtils.isEmpty(data.imageUrl)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                    "dueros://YOUR_BOT_ID/watchEventStatistics?source=music_notification", null,
                    ChatJumpDot.getMusicNoticeData("show", data.imageUrl), null);
            mMusicNoticeIv.setImageUrlWithoutCorner(data.imageUrl);
            mMusicNoticeIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // An item that needs login, shown while logged out, opens the QR login and
                    // closes this screen instead of following the link.
                    if (data.isNeedLogin) {
                        if (!AccountManager.getInstance().isLogin()) {
                            if (getActivity() != null) {
                                StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login", "", "");
                                finish();
                                return;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(data.linkUrl)) {
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                                "dueros://YOUR_BOT_ID/watchEventStatistics?source=music_notification", null,
                                ChatJumpDot.getMusicNoticeData("click", data.linkUrl), null);
                        // The link is opened in place only when isLinkToNewPage is false; the
                        // click statistic is sent either way.
                        if (!data.isLinkToNewPage) {
                            LaunchpadUtils.dealwithLaunchUrl(getActivity(), data.linkUrl);
                        }
                    }
                }
            });
            // The notice replaces the singer line after 500 ms through mHandler, while the
            // open-VIP icon is hidden at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    musicSingerView.setVisibility(View.GONE);
                    mMusicNoticeIv.setVisibility(View.VISIBLE);
                }
            }, 500);
            mOpenVipIv.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the config chain is present and musicBlockType equals "open_vip".
     */
    private boolean isOpenVipBlock() {
        return ChatJumpConfig.getChatFlowBean() != null
                && ChatJumpConfig.getChatFlowBean().getChatFlowPluginBean() != null
                && "open_vip".equals(ChatJumpConfig.getChatFlowBean().getChatFlowPluginBean().musicBlockType);
    }

    /**
     * Skipped until the SDK is initialised. Sends a user-trigger event whose query carries the app
     * version code and location type 2, and the answer arrives as the directive handled in
     * onDirective.
     */
    private void initNoticeLinkReq() {
        if (!DuerSdkManager.isInited()) {
            return;
        }
        String url = "dueros://YOUR_BOT_ID/operation/resource?version="
                + BuildConfigUtils.getVersionCode() + "&location_type=2";
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url);
    }
}
