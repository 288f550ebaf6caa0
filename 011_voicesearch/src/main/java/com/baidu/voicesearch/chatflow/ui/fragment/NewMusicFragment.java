/*
 * Shows and controls playback of one track described by a RenderPlayerInfoPayload. The track shows
 * as a rotating round album cover, or as video on a TextureView for MV items, along with title,
 * singer, a lyrics panel, favorite state, a volume overlay, play time and a paid-music popup. The
 * payload comes from the fragment arguments in onCreate or from EventBus onMusicPlay. It is stored
 * in musicInfo, rendered into views, and handed to mDuerPlayer through startPlayMusic and
 * playMusic; a weakly held player listener feeds progress and play state back into the views. The
 * static currentToken decides whether an incoming payload is a new track. onViewCreated reads
 * views that initView assigns, and EventBus stays registered from onCreate until onDestroy.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.AudioVipActivity;
import com.baidu.voicesearch.chatflow.ChatFlowModule;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.MvReportUtils;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.event.ChatFlowEvent;
import com.baidu.voicesearch.chatjump.network.NetworkControllerImpl;
import com.baidu.voicesearch.chatjump.music.LyricView;
import com.baidu.voicesearch.chatjump.music.MusicImageView;
import com.baidu.voicesearch.chatflow.widget.MusicProgress;
import com.baidu.voicesearch.chatflow.widget.MvRemindController;
import com.baidu.voicesearch.chatflow.widget.PaidMusicPop;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.utils.FlowIndicationUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control registered in initView; onClick dispatches on the
 * clicked view's id.
 */
public class NewMusicFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "music";
    public static final String ARG_MUSIC_URL = "music_url";
    public static final String ARG_MUSIC_NAME = "music_name";
    /**
     * Bundle key for the serializable payload read in onCreate; ARG_MUSIC_KEEP holds keepStatus
     * there and defaults to false when absent.
     */
    public static final String ARG_MUSIC_INFO = "music_info";
    public static final String ARG_MUSIC_KEEP = "music_info_keep";
    /**
     * Matched against ControlsBean names in setFavoriteImage to find the favorite control.
     */
    public static final String FAVORITE = "FAVORITE";
    /**
     * Values compared with getAudioItemType(): UNICAST turns the lyric button into a VIP entry,
     * and MUSIC_VIDEO switches the screen to video.
     */
    private static final String TYPE_UNICAST = "UNICAST";
    private static final String TYPE_MUSIC = "MUSIC";
    private static final String TYPE_MV = "MUSIC_VIDEO";
    /**
     * Main-looper handler for the delayed popup show, the volume overlay hide and the controller
     * hide; onDestroy drops all of its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever the cover is not rotating; startRotateAlbumImg creates it only while the
     * player is playing.
     */
    private ValueAnimator albumAnim;
    /**
     * Replaced with the payload URL before every play, and passed to setCurrentUrl and play in
     * playMusic.
     */
    private String musicUrl = "I love you three thousand times";
    private View volumeContainer;
    private ProgressBar musicSeekbar;
    private View musicPlayPauseLl;
    private ImageView musicPlayPause;
    private View musicPrevious;
    private View musicNext;
    private AudioManager mAudioManager;
    private ImageView albumIv;
    private ImageView volumePlus;
    private ImageView volumeMinus;
    private TextView musicTitleView;
    private TextView musicSingerView;
    private View musicMainView;
    private TextureView mvView;
    private FrameLayout mvContainer;


    private MvRemindController mvRemindController;
    private View lyricRl;
    private LyricView lyricView;
    private String lyricContent;
    private String lyricUrl;
    private String lastLyricUrl;
    private TextView playTimeTv;
    private View flowIndicationRootRl;
    private Button cancelBtn;
    private Button sureBtn;
    private PaidMusicPop mPaidMusicPop;
    /**
     * Last known favorite state, so setFavoriteImage shows a toast only when the state actually
     * changes.
     */
    private boolean currentMusicIsSelected = false;
    private View musicAudioLyric;
    private View musicAudioList;
    private View musicAudioFavorite;
    /**
     * Static, so the token outlives this instance; onResume and checkNewSong compare incoming
     * tokens against it, and startPlayMusic or onMusicPlay update it.
     */
    private static String currentToken = "token is null";
    private LinearLayout musicTopViewLl;
    private View musicControllerRl;
    private MusicImageView favoriteIv;
    private MusicImageView musicLyricIv;

    private RenderPlayerInfoPayload musicInfo;
    private SimpleMediaPlayerListener mSimpleMediaPlayerListener;
    /**
     * Set in onStop so that onStart reattaches the video view only after a real stop, not on the
     * first start.
     */
    private boolean isStopped = false;
    /**
     * When true, playMusic still sets the current URL but does not call play or resume.
     */
    private boolean keepStatus;
    private String mCurrentAudioType;
    private boolean supportLyric = true;
    /**
     * Formatted "mm:ss" length of the current track, kept by measureTotalTime and appended by
     * measureDisplayTime.
     */
    private String totalTime = "00:00";
    private ImageView mMiguTagIv;
    /**
     * Platform player reached by reflection in getMediaPlayer; only its surface is changed here,
     * through setSurfaceSafely.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set in showMusicInfo before showMvOrMusic runs, because initMv refuses to attach the video
     * view unless it is true.
     */
    private boolean isMv = false;
    private ImageView mOpenVipIv;
    private MusicProgress musicProgress;

    public static NewMusicFragment newInstance() {
        return new NewMusicFragment();
    }

    /**
     * Applies a new payload to state and views; with isNeedRealPlay true it also starts playback,
     * otherwise it only records the token.
     */
    public void onMusicPlay(RenderPlayerInfoPayload musicInfoBean, boolean isNeedRealPlay) {
        Console.log.d(TAG, "onMusicPlay: " + musicInfoBean);
        // Posts a DialogEvent with false, the counterpart of the one posted with true when
        // previous or next is clicked, so the switching dialog ends even when the payload turns
        // out invalid.
        postEvent(new CommonEvent.DialogEvent("", false));
        // A payload with no content or an empty URL is ignored, and the previous track's state and
        // views stay as they were.
        if (musicInfoBean == null
                || musicInfoBean.getContent() == null
                || TextUtils.isEmpty(musicInfoBean.getUrl())) {
            return;
        }

        // Must be assigned first: the popup, time, lyric, display and provider helpers below all
        // read the musicInfo field rather than the parameter.
        musicInfo = musicInfoBean;
        tryToShowPaidMusicPop();
        measureTotalTime();
        tryToFetchLyricInfo();
        showMusicInfo();
        musicUrl = musicInfo.getUrl();
        checkMigu();
        keepStatus = musicInfo.isKeepStatus();
        // Square builds put title and singer in one line, because initView hides the singer view
        // there; the singer is subtext1, or subtext2 when subtext1 is empty.
        if (BuildConfigUtils.isSquare()) {
            musicTitleView.setText(musicInfoBean.getContent().getTitle() + "-" + (TextUtils.isEmpty(musicInfo.getContent().getTitleSubtext1()) ? musicInfo.getContent().getTitleSubtext2() :
                    musicInfo.getContent().getTitleSubtext1()));
        } else {
            musicTitleView.setText(musicInfoBean.getContent().getTitle());
        }
        musicSingerView.setText(
                TextUtils.isEmpty(musicInfoBean.getContent().getTitleSubtext1()) ?
                        musicInfoBean.getContent().getTitleSubtext2() : musicInfoBean.getContent().getTitleSubtext1());
        // Progress restarts at zero for the new payload until the player listener reports again.
        musicProgress.setProgress(0);
        // No toast here: the favorite icon only takes the new track's state.
        setFavoriteImage(musicInfo.getControls(), false);
        // With false nothing is sent to the player; currentToken is updated so that onResume and
        // checkNewSong treat this track as the current one.
        if (isNeedRealPlay) {
            startPlayMusic();
        } else {
            currentToken = musicInfo.getToken();
        }

    }


    /**
     * EventBus entry, delivered on the main thread while registered (onCreate to onDestroy); it
     * always plays for real.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlay(RenderPlayerInfoPayload musicInfoBean) {
        onMusicPlay(musicInfoBean, true);
    }

    /**
     * Posts a notification update only when the feature flag is on and the flow indication is not
     * being shown.
     */
    private void notificationMusic() {
        if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
            if (!FlowIndicationUtil.isShowFlowIndication(getContext())) {
                postEvent(new CommonEvent.MusicNotificationEvent
                        (CommonEvent.MusicNotificationEvent.Type.MUSICINFO, musicInfo));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken in onAttach because initView needs it for the maximum volume, and showVolumeView
        // reads the current volume from it.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fully qualified name is needed because android.media.AudioManager is imported under
        // the same simple name.
        RenderPlayerInfoPayload lastRender = com.baidu.voicesearch.core.audio.AudioManager.getInstance()
                .getLastPlayerInfo();
        // When the last rendered payload carries a different token than the one shown, the views
        // are refreshed without restarting playback.
        if (lastRender != null && !TextUtils.equals(lastRender.getToken(), currentToken)) {
            onMusicPlay(lastRender, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The payload is read here, before any view exists, so the popup check and total time
            // can be computed early; the view-based steps run later in initView and onViewCreated.
            musicInfo = (RenderPlayerInfoPayload) bundle.getSerializable(ARG_MUSIC_INFO);
            tryToShowPaidMusicPop();
            measureTotalTime();
            keepStatus = bundle.getBoolean(ARG_MUSIC_KEEP, false);
        }
        if (musicInfo == null) {
            //Invalid params , just finish.
            finish();
        }
        registerEventBus();
        DuerSdkManager.getDuerSdk().stopTts();
        // First reflective read of the platform player; the texture listener reads it again when a
        // surface becomes available.
        mMediaPlayer = getMediaPlayer();
    }



    /**
     * True when the payload has popup info, or when the membership type is "NO_VIP" and
     * DcsMediaPlayer reports hasBlockEnoughSongs; for example, a NO_VIP track with no popup info
     * shows the popup only if that second check is true.
     */
    private boolean shouldShowPop() {
        return musicInfo != null && musicInfo.getContent() != null && (musicInfo.getContent().getPopupInfo() != null ||
                (musicInfo.getContent().getPayment() != null && "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType()) && DcsMediaPlayer.getInstance().hasBlockEnoughSongs()));
    }

    /**
     * Every link of the provider chain is null-checked; the result is true only when the provider
     * name contains a fixed substring.
     */
    private boolean isMigu() {
        return musicInfo != null &&
                musicInfo.getContent() != null &&
                musicInfo.getContent().getProvider() != null &&
                musicInfo.getContent().getProvider().getName() != null &&
                musicInfo.getContent().getProvider().getName().contains("咪咕");
    }

    /**
     * With the tag visible, the title gets 39dp of padding on both sides so the text clears the
     * tag; without it, the padding falls back to 16.5dp. Nothing happens before initView or while
     * detached.
     */
    private void checkMigu() {
        boolean isMigu = isMigu();
        if (mMiguTagIv != null && getActivity() != null) {
            if (isMigu) {
                mMiguTagIv.setVisibility(View.VISIBLE);
                musicTitleView.setPaddingRelative(ScreenUtil.dp2px(getActivity(), 39f), 0, ScreenUtil.dp2px(getActivity(), 39f), 0);
            } else {
                mMiguTagIv.setVisibility(View.GONE);
                musicTitleView.setPaddingRelative(ScreenUtil.dp2px(getActivity(), 16.5f), 0, ScreenUtil.dp2px(getActivity(), 16.5f), 0);
            }
        }
    }

    /**
     * Called from onCreate, onMusicPlay and onPlaying, so the popup follows the current payload:
     * it is dismissed when no longer needed, and created only when none is showing, so repeated
     * calls never stack popups.
     */
    private void tryToShowPaidMusicPop() {
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed()) {
            return;
        }
        boolean isPopShowing = mPaidMusicPop != null && mPaidMusicPop.isShowing();
        if (!shouldShowPop()) {
            if (isPopShowing && mPaidMusicPop != null) {
                mPaidMusicPop.dismiss();
            }
            return;
        }
        if (!isPopShowing) {
            mPaidMusicPop = (PaidMusicPop) PaidMusicPop.create(musicInfo, getActivity()).build();
            // The 500 ms delayed show runs on mHandler, so onDestroy drops it if the fragment goes
            // away first. The analytics event sent depends on whether popup info is present.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPaidMusicPop.show();
                    if (musicInfo != null &&
                            musicInfo.getContent() != null &&
                            musicInfo.getContent().getPopupInfo() != null
                    ) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71517");
                    } else {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71516");
                    }

                }
            }, 500);
        }

    }

    /**
     * In MV mode the album and progress views are hidden, rotation is dropped and the controller
     * auto-hides after 3 s. Otherwise the video is released, album and progress come back, and any
     * pending controller hide is cancelled so the controls stay up.
     */
    private void showMvOrMusic(boolean isMv) {
        if (isMv) {
            initMv();
            if (albumIv != null) {
                albumIv.setVisibility(View.GONE);
            }
            if (musicProgress != null) {
                musicProgress.setVisibility(View.GONE);
            }

            // Cancelled and nulled so that a later startRotateAlbumImg builds a fresh animator
            // instead of resuming this one.
            if (albumAnim != null) {
                albumAnim.cancel();
                albumAnim = null;
            }
            // mv播放自动隐藏
            showMediaController(true);
        } else {
            releaseMv();
            if (albumIv != null) {
                albumIv.setVisibility(View.VISIBLE);
            }
            if (musicProgress != null) {
                musicProgress.setVisibility(View.VISIBLE);
            }
            // 其他播放手动隐藏
            showMediaController(false);
        }

    }

    private void showMusicInfo() {
        if (musicInfo != null && musicInfo.getContent() != null) {
            RenderPlayerInfoPayload.ContentBean content = musicInfo.getContent();
            mCurrentAudioType = content.getAudioItemType();
            // Sets mCurrentAudioType and isMv before switching views, since initMv checks isMv.
            if (TYPE_MV.equals(mCurrentAudioType)) {
                isMv = true;
                showMvOrMusic(true);
            } else {

                isMv = false;
                showMvOrMusic(false);
                // The cover is loaded only when the art has a non-empty src, and only when the
                // activity is alive, since Glide rejects loads for a destroyed activity.
                if (content.getArt() != null && !TextUtils.isEmpty(content.getArt().getSrc())) {
                    String albumCoverUrl = content.getArt().getSrc();
                    if (albumIv != null && getActivity() != null && !getActivity().isDestroyed()
                            && !getActivity().isFinishing()) {
                        Glide.with(getActivity())
                                .load(albumCoverUrl)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(albumIv);
                        // Reset puts the rotation back to 0 and discards the old animator; the new
                        // one starts only if the player is currently playing.
                        resetRotateAlbumImg();
                        startRotateAlbumImg();
                    }
                }

            }
        }
    }

    /**
     * One full turn every 30 s, repeating forever, so after 7.5 s the cover is at 90 degrees. A
     * paused animator is resumed from its angle instead of being rebuilt.
     */
    private void startRotateAlbumImg() {
        if (albumIv != null
                && albumIv.getVisibility() != View.GONE) {
            if (albumAnim == null) {
                if (mDuerPlayer.isPlaying()) { // 只有在播放状态才旋转
                    albumAnim = ObjectAnimator.ofFloat(0f, 360f);
                    albumAnim.setRepeatCount(ValueAnimator.INFINITE);
                    albumAnim.setInterpolator(new LinearInterpolator());
                    albumAnim.setDuration(30000L);
                    albumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The animated value is the Float produced by ofFloat, and it is
                            // parsed back through its string form.
                            float angle = Float.parseFloat(String.valueOf(animation.getAnimatedValue()));
                            if (albumIv != null) {
                                albumIv.setRotation(angle);
                            }
                        }
                    });

                    albumAnim.start();
                }
            } else if (albumAnim.isPaused()) {
                albumAnim.resume();
            }
        }
    }

    /**
     * Pausing keeps the current angle, so the next startRotateAlbumImg continues from there.
     */
    private void pauseRotateAlbumImg() {
        if (albumIv != null
                && albumIv.getVisibility() != View.GONE
                && albumAnim != null
                && albumAnim.isRunning()) {
            albumAnim.pause();
        }
    }

    private void resetRotateAlbumImg() {
        if (albumIv != null && albumAnim != null) {
            albumIv.setRotation(0);
            albumAnim.cancel();
            albumAnim = null;
        }
    }

    /**
     * Returns early until initView has assigned the lyric button views, which is why initView
     * calls it again at its end. mCurrentAudioType is refreshed before that check.
     */
    private void tryToFetchLyricInfo() {
        if (musicInfo != null && musicInfo.getContent() != null) {
            mCurrentAudioType = musicInfo.getContent().getAudioItemType();
            Log.d(TAG, "tryToFetchLyricInfo:-> " + mCurrentAudioType);
            if (musicLyricIv == null || musicAudioLyric == null) {
                return;
            }

        } else {
            return;
        }
        // A payload without lyric data yields a null URL, which takes the disabled branch below.
        if (musicInfo.getContent().getLyric() != null) {
            lyricUrl = musicInfo.getContent().getLyric().getUrl();
        } else {
            lyricUrl = null;
        }

        Log.i(TAG, "lyricUrl is: " + lyricUrl);

        // UNICAST keeps the button enabled and shows an animated image; onClick then opens the VIP
        // activity instead of the lyrics.
        if (TYPE_UNICAST.equals(mCurrentAudioType)) {
            musicAudioLyric.setEnabled(true);
            String url = "https://static-cdn.example/imgs/app/chatflow_music_vip.gif";
            musicLyricIv.setGifImageUrl(url);
        } else if (TextUtils.isEmpty(lyricUrl) || TYPE_MV.equals(mCurrentAudioType)) {
            supportLyric = false;
            musicAudioLyric.setEnabled(false);
            musicLyricIv.setImageResource(R.drawable.chatflow_music_lyric_disable);
        } else {
            supportLyric = true;
            musicAudioLyric.setEnabled(true);
            musicLyricIv.setImageResource(R.drawable.chatflow_music_lyric_normal);
            // Lyrics are refetched only when the URL differs from the last one requested, so a
            // repeated payload for the same track keeps the lyrics already loaded.
            if (!lyricUrl.equals(lastLyricUrl)) {
                //防止重新加载之前的歌词
                lastLyricUrl = lyricUrl;
                lyricContent = null;
                if (lyricView != null) {
                    lyricView.reset();
                }
                // Cancels any lyric request still in flight under this tag, so an older track's
                // response cannot overwrite the new lyrics.
                OkHttpUtils.getInstance().cancelTag(TAG);
                OkHttpUtils.get()
                        .url(musicInfo.getContent().getLyric().getUrl())
                        .tag(TAG)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {

                                // On a failed request the lyric view gets null content, so it
                                // shows nothing rather than stale text.
                                lyricContent = null;
                                if (lyricView != null) {
                                    lyricView.setLyricFile(lyricContent);
                                }
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                //解析response获取到歌词内容
                                try {
                                    // Expects a JSON object with a "data" object holding
                                    // "lycContent". Without "data" the content stays null as set
                                    // above; parse errors are swallowed.
                                    JSONObject object = new JSONObject(s);
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null) {
                                        String content = data.optString("lycContent");
                                        lyricContent = content;
                                        if (lyricView != null) {
                                            lyricView.setLyricFile(lyricContent);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
            }
        }
    }

    /**
     * newSong forces play from the start. Otherwise the player resumes when PAUSED, is left alone
     * when PLAYING and is played in any other state. When status (keepStatus) is true, no player
     * call is made.
     */
    private void playMusic(boolean newSong, boolean status) {
        mDuerPlayer.setCurrentUrl(musicUrl);

        // When the flow indication panel is shown, playback waits; the OK button dismisses the
        // panel and calls startPlayMusic again.
        if (FlowIndicationUtil.isShowFlowIndication(getContext())) {
            flowIndicationRootRl.setVisibility(View.VISIBLE);
        } else if (isNotWifiAndPlayMv() && null != mvRemindController) {
            mvRemindController.show();
        } else {
            if (isMv) {
                MvReportUtils.reportForMvPlaySuccess();
            }

            if (!status) {
                if (newSong) {
                    mDuerPlayer.play(musicUrl);
                } else {
                    if (mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PAUSED) {
                        mDuerPlayer.resume();
                    } else if (mDuerPlayer.getPlayState() != IMediaPlayer.PlayState.PLAYING) {
                        mDuerPlayer.play(musicUrl);
                    }
                }
            }
        }
    }

    /**
     * Reads the static mobile-connection flag from NetworkControllerImpl; true only for
     * MUSIC_VIDEO payloads.
     */
    private boolean isNotWifiAndPlayMv() {
        return NetworkControllerImpl.sMobileConnect && musicInfo != null && musicInfo.getContent() != null &&
                TYPE_MV.equals(musicInfo.getContent().getAudioItemType());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener holds this fragment weakly and is removed in onDestroy.
        mSimpleMediaPlayerListener = new SimpleMediaPlayerListener(this);
        mDuerPlayer.addMediaPlayerListener(mSimpleMediaPlayerListener);

        //立即刷新标题歌手
        if (BuildConfigUtils.isSquare()) {
            musicTitleView.setText(musicInfo.getContent().getTitle() + " - " +
                    (TextUtils.isEmpty(musicInfo.getContent().getTitleSubtext1()) ? musicInfo.getContent().getTitleSubtext2() :
                            musicInfo.getContent().getTitleSubtext1()));
        } else {
            musicTitleView.setText(musicInfo.getContent().getTitle());
        }

        musicSingerView.setText(
                TextUtils.isEmpty(musicInfo.getContent().getTitleSubtext1()) ?
                        musicInfo.getContent().getTitleSubtext2() : musicInfo.getContent().getTitleSubtext1());
        setFavoriteImage(musicInfo.getControls(), false);

        musicUrl = musicInfo.getUrl();
        checkMigu();
        startPlayMusic();

    }

    /**
     * checkNewSong runs before currentToken is overwritten; in the other order it would always see
     * the same token and never treat a track as new.
     */
    private void startPlayMusic() {
        if (isMv) {
            MvReportUtils.reportForMvPlay();
        }
        playMusic(checkNewSong(), keepStatus);
        currentToken = musicInfo.getToken();
        notificationMusic();
    }

    /**
     * True when the token differs from the last played one, or when a NO_VIP track is past 60,000
     * ms. For example, the same NO_VIP token at 75,000 ms gives true, so it plays from the start
     * instead of resuming.
     */
    private boolean checkNewSong() {
        return (musicInfo.getContent() != null && musicInfo.getContent().getPayment() != null && "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType()) && mDuerPlayer.getCurrentPosition() > 60 * 1000)
                || !currentToken.equals(musicInfo.getToken());
    }


    /**
     * A null list leaves the icon unchanged. Every control named FAVORITE is applied in order, so
     * the last match wins; the toast and analytics event fire only when requested and the state
     * differs from currentMusicIsSelected.
     */
    private void setFavoriteImage(List<RenderPlayerInfoPayload.ControlsBean> controlsBeans,
                                  boolean isNeedShowToast) {
        if (controlsBeans == null) {
            return;
        }
        for (int i = 0; i < controlsBeans.size(); i++) {
            RenderPlayerInfoPayload.ControlsBean controlsBean = controlsBeans.get(i);
            if (FAVORITE.equals(controlsBean.getName())) {
                if (isNeedShowToast) {
                    if (currentMusicIsSelected != controlsBean.isSelected()) {
                        SystemUtils.showToast(getContext(),
                                controlsBean.isSelected() ? "已添加到收藏" : "已取消收藏");
                        if (controlsBean.isSelected()) {
                            MtjSdk.sendEvent(getContext(), "71502");
                        } else {
                            MtjSdk.sendEvent(getContext(), "71503");
                        }

                    }
                }
                currentMusicIsSelected = controlsBean.isSelected();
                favoriteIv.setImageResource(currentMusicIsSelected ? R.drawable.chatflow_favorite_select : R.drawable.chatflow_favorite_normal);
            }
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_fragment_new_music;
    }

    /**
     * When a texture becomes available, the player is read again by reflection and drawn into a
     * new Surface wrapping it. When the texture is destroyed, the surface is detached before it
     * goes away.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mMediaPlayer = getMediaPlayer();
            if (mMediaPlayer != null) {
                setSurfaceSafely(new Surface(surface));
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mMediaPlayer != null) {
                setSurfaceSafely(null);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    @Override
    protected void initView(View rootView) {

        albumIv = (ImageView) rootView.findViewById(R.id.album_iv);
        mOpenVipIv = (ImageView) rootView.findViewById(R.id.iv_music_open_vip);
        // The open-VIP button stays hidden on light builds or when the user is already VIP; the
        // lyric panel's close handler uses the same condition to show it again.
        if (BuildConfigUtils.isLightVersion() || ChatFlowModule.sIsVip) {

            mOpenVipIv.setVisibility(View.GONE);
        }
        mOpenVipIv.setOnClickListener(this);
        musicMainView = rootView.findViewById(R.id.music_main_view);
        mvContainer = (FrameLayout) rootView.findViewById(R.id.mv_container);
        // Built in code rather than taken from the layout; initMv adds it to mvContainer only for
        // MV items. A tap hides the visible controller, or shows it again with a 3 s auto-hide.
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
        lyricRl = rootView.findViewById(R.id.lyric_rl);
        mMiguTagIv = (ImageView) rootView.findViewById(R.id.migu_iv);
        lyricView = (LyricView) rootView.findViewById(R.id.lyric_view);
        playTimeTv = (TextView) rootView.findViewById(R.id.music_time_tv);
        // Tapping the lyrics closes the panel, resets the lyric view and brings back the main
        // player view.
        lyricView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyricRl.setVisibility(View.GONE);
                lyricView.reset();
                musicMainView.setVisibility(View.VISIBLE);
                if (!BuildConfigUtils.isLightVersion() && !ChatFlowModule.sIsVip) {

                    mOpenVipIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // A tapped lyric line seeks to its time, cast from long to int milliseconds, and starts
        // playback if the player was not playing.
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

        flowIndicationRootRl = rootView.findViewById(R.id.rl_flow_indication_root);

        // "Ignore" goes through musicNext.performClick, so it follows the normal next-track path
        // in onClick. "Connect WiFi" opens the system WiFi settings and shows a toast when
        // starting that activity throws.
        mvRemindController = new MvRemindController(rootView, new MvRemindController.OnClickListener() {
            @Override
            public void onIgnoreMvClick() {
                if (null != musicNext) {
                    musicNext.performClick();
                }
            }

            @Override
            public void onConnWifiClick() {

                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    SystemUtils.showToast(getContext(), "去手表设置连接WiFi吧");
                }

            }
        });
        cancelBtn = (Button) rootView.findViewById(R.id.id_btn_cancel);
        sureBtn = (Button) rootView.findViewById(R.id.id_btn_ok);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        musicTopViewLl = (LinearLayout) rootView.findViewById(R.id.music_top_view);
        musicTitleView = (TextView) rootView.findViewById(R.id.music_title);
        musicTitleView.setSelected(true);

        musicSingerView = (TextView) rootView.findViewById(R.id.music_singer);
        if (BuildConfigUtils.isSquare()) {
            musicSingerView.setVisibility(View.GONE);
        }
        volumeContainer = rootView.findViewById(R.id.volume_container);
        musicSeekbar = (ProgressBar) volumeContainer.findViewById(R.id.volume_progress_bar);
        // The maximum is the stream's highest volume index, so showVolumeView can set the raw
        // current index as progress.
        musicSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        musicProgress = (MusicProgress) rootView.findViewById(R.id.music_progress);
        musicProgress.setOnClickListener(this);
        // Starts from the player's current progress and position, so a view created mid-track does
        // not show zero.
        musicProgress.setProgress(mDuerPlayer.getProgress());

        // Tighter top margins for two specific device identifiers; the existing layout params are
        // changed in place.
        if (TextUtils.equals(BuildConfigUtils.getDevice(), "READBOY") ||
                TextUtils.equals(BuildConfigUtils.getDevice(), "XIAOXUN")) {
            RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams)
                    musicTopViewLl.getLayoutParams();
            topViewParams.topMargin = ScreenUtil.dp2px(getContext(), 5);
            LinearLayout.LayoutParams musicSingerViewLayoutParams = (LinearLayout.LayoutParams) musicSingerView.getLayoutParams();
            musicSingerViewLayoutParams.topMargin = ScreenUtil.dp2px(getContext(), 2);
        }
        lyricView.setCurrentTimeMillis(mDuerPlayer.getCurrentPosition());

        musicControllerRl = rootView.findViewById(R.id.media_controller_rl);
        musicPrevious = rootView.findViewById(R.id.music_previous);
        musicPrevious.setOnClickListener(this);
        musicNext = rootView.findViewById(R.id.music_next);
        musicNext.setOnClickListener(this);
        musicVolume = rootView.findViewById(R.id.music_volume);
        musicVolume.setOnClickListener(this);

        musicAudioList = rootView.findViewById(R.id.music_audio_list);
        musicAudioList.setOnClickListener(this);

        musicAudioLyric = rootView.findViewById(R.id.ll_audio_lyric);
        musicLyricIv = (MusicImageView) rootView.findViewById(R.id.miv_lyric);
        musicAudioLyric.setOnClickListener(this);

        musicAudioFavorite = rootView.findViewById(R.id.ll_audio_favorite);
        musicAudioFavorite.setOnClickListener(this);


        musicPlayPauseLl = rootView.findViewById(R.id.music_play_pause_ll);
        musicPlayPause = (ImageView) rootView.findViewById(R.id.music_play_pause);
        musicPlayPauseLl.setOnClickListener(this);
        // The initial icon comes from the current play state; the player listener updates it
        // later.
        musicPlayPause.setImageResource(mDuerPlayer.isPlaying() ? R.drawable.chatflow_music_pause : R.drawable.chatflow_music_play);

        favoriteIv = (MusicImageView) rootView.findViewById(R.id.miv_favorite);


        volumeMinus = (ImageView) volumeContainer.findViewById(R.id.volume_minus);
        // Both volume buttons change the media volume through AudioFocusHelper, then show the
        // overlay with the new level and, when enabled, post a notification event.
        volumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                showVolumeView();
                if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
                    postEvent(new CommonEvent.MusicNotificationEvent(
                            CommonEvent.MusicNotificationEvent.Type.VOLUMEMINUS));
                }
            }
        });
        volumePlus = (ImageView) volumeContainer.findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                showVolumeView();

                if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
                    postEvent(new CommonEvent.MusicNotificationEvent(
                            CommonEvent.MusicNotificationEvent.Type.VOLUMEPLUS));
                }
            }
        });

        // Runs last because both calls need the views assigned above; calls made before initView
        // skip their view work.
        tryToFetchLyricInfo();
        showMusicInfo();
    }

    @Override
    public String getDidpVersion(){
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while detached and rapid repeat clicks, as reported by
        // CommonUtil.isFastDoubleClick.
        if ( getContext() == null || CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.music_audio_list:
                // The playlist cannot open while the player is preparing; otherwise a playlist
                // event is posted with the token and the list opens for the audio item id.
                if (mDuerPlayer.getPlayState() == IMediaPlayer.PlayState.PREPARING) {
                    SystemUtils.showToast(getContext(), "加载中,请稍等");
                } else {

                    sendEventWithMusicClick(getContext(), "播放列表");
                    DuerSdkManager.getDuerSdk().postEvent(Form
                            .playlistButtonClicked(musicInfo.getToken()), null);
                    AudioListFragment.startAudioList(getContext(), musicInfo.getAudioItemId());
                }
                break;
            case R.id.ll_audio_favorite:
                // Favoriting needs a logged-in account; the result comes back as an AudioEvent,
                // which onAudioEvent applies with a toast.
                if (AccountManager.getInstance().isLogin()) {
                    DuerSdkManager.getDuerSdk().postEvent(Form
                            .favoriteButtonClicked(musicInfo.getToken()), null);
                } else {
                    postEvent(new CommonEvent.CardEvent("收藏功能需先登录百度账号",
                            true, CommonEvent.CardEvent.CardType.REQUIRE_LOGIN));
                }
                break;
            case R.id.ll_audio_lyric:
                // For UNICAST this opens the VIP activity. Otherwise, if the lyrics panel is
                // hidden, it replaces the main view and receives any cached lyric content; when
                // the panel is already open, nothing happens.
                if (TYPE_UNICAST.equals(mCurrentAudioType)) {
                    ChatFlowStart.startWithActivity(getContext(), AudioVipActivity.class);
                    MtjSdk.sendEvent(getContext(), "71518");
                } else if (lyricRl.getVisibility() == View.GONE) {
                    musicMainView.setVisibility(View.GONE);
                    mOpenVipIv.setVisibility(View.GONE);
                    lyricRl.setVisibility(View.VISIBLE);
                    if (lyricContent != null) {
                        lyricView.setLyricFile(lyricContent);
                    }
                }
                break;
            case R.id.music_volume:
                sendEventWithMusicClick(getContext(), "音量");
                showVolumeView();
                break;
            case R.id.music_previous:
                sendEventWithMusicClick(getContext(), "上一首");
                // Shows the switching dialog, stops the speaker and posts the previous-track
                // event. The dialog is ended by the next onMusicPlay, and a failure shows a retry
                // toast. This branch also cancels any voice request first.
                DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                postEvent(new CommonEvent.DialogEvent("切换中...",true));

                DuerSdkManager.getDuerSdk().stopSpeaker();
                DuerSdkManager.getDuerSdk().postEvent(Form
                                .previousButtonClicked(musicInfo.getToken()),
                        new SimpleResponseListener() {
                            @Override
                            public void onSucceed(int i) {
                            }

                            @Override
                            public void onFailed(DcsErrorCode dcsErrorCode) {
                                SystemUtils.showToast(getContext(), R.string.retry_connect_music);
                            }
                        });

                break;
            case R.id.music_next:
                sendEventWithMusicClick(getContext(), "下一首");
                DuerSdkManager.getDuerSdk().stopSpeaker();
                postEvent(new CommonEvent.DialogEvent("切换中...",true));
                DuerSdkManager.getDuerSdk().postEvent(Form
                                .nextButtonClicked(musicInfo.getToken()),
                        new SimpleResponseListener() {
                            @Override
                            public void onSucceed(int i) {
                            }

                            @Override
                            public void onFailed(DcsErrorCode dcsErrorCode) {

                                SystemUtils.showToast(getContext(), R.string.retry_connect_music);
                            }
                        });
                break;
            // The progress view and the play/pause button both toggle playback; the label is read
            // before toggling, so it names the action taken.
            case R.id.music_progress:
            case R.id.music_play_pause_ll:
                String action = "播放";
                if(mDuerPlayer.isPlaying()){
                    action = "暂停";
                }
                sendEventWithMusicClick(getContext(), action);
                mDuerPlayer.playOrPause();
                break;
            // Cancel on the flow indication panel closes the fragment without playing.
            case R.id.id_btn_cancel:

                finish();
                break;
            case R.id.iv_music_open_vip:
                // Opens the main activity and switches its pager to index 0. After 200 ms it posts
                // the skill event and opens VIP renewal; that delay uses a new Handler, not
                // mHandler, so onDestroy does not cancel it.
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
            case R.id.id_btn_ok:
                // 点击确定，记录时间值
                dismissFlowIndication();
                startPlayMusic();
                break;
        }
    }

    /**
     * Stores the confirmation time under "flow_indication_time" with SharePreferenceUtil, even
     * when the panel view is null.
     */
    private void dismissFlowIndication() {
        if (flowIndicationRootRl != null) {
            flowIndicationRootRl.setVisibility(View.GONE);
        }
        SharePreferenceUtil.put("flow_indication_time", System.currentTimeMillis());
    }

    /**
     * Static, so any caller can log a button click; every click shares one event id and differs
     * only in the action label.
     */
    public static void sendEventWithMusicClick(Context context, String action) {
        MtjSdk.sendEvent(context, "71501", "点击按钮", action);
    }

    /**
     * Favorite changes apply only when the event's token matches the shown track, so updates for
     * another track never change this icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(CommonEvent.AudioEvent audioEvent) {
        if (audioEvent.playerInfoPayload != null && audioEvent.playerInfoPayload.getControls() != null) {
            List<RenderPlayerInfoPayload.ControlsBean> controls =
                    audioEvent.playerInfoPayload.getControls();
            if (musicInfo.getToken().equals(audioEvent.playerInfoPayload.getToken())) {
                setFavoriteImage(controls, true);
            }
        }
    }

    /**
     * Only a state of exactly 1 while the MV reminder is showing hides the reminder and retries
     * playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(ChatFlowEvent.NetworkChangeEvent event) {
        int state = event.state;
        if (mvRemindController != null && mvRemindController.isShowing() && state == 1) {
            mvRemindController.hide();
            startPlayMusic();
        }
    }

    /**
     * Each call reads the live volume and restarts the 3 s hide timer, so repeated taps keep the
     * overlay open.
     */
    private void showVolumeView() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        musicSeekbar.setProgress(currentVolume);
        mHandler.removeCallbacks(mVolumeDismiss);
        mHandler.postDelayed(mVolumeDismiss, 3000);
        if (volumeContainer.getVisibility() != View.VISIBLE) {
            volumeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the private field "mMediaPlayer" of LocalMediaPlayer, which mDuerPlayer plays through,
     * by reflection. Any failure gives null, and every surface call checks for null first. It is
     * read in onCreate and again each time the view's texture becomes available, as a play after
     * a release builds a new one.
     */
    private MediaPlayer getMediaPlayer() {
        MediaPlayer mediaPlayer = null;
        try {
            Field field = LocalMediaPlayer.class.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            mediaPlayer = (MediaPlayer) field.get(LocalMediaPlayer.getInstance());
        } catch (Exception e) {
        }
        return mediaPlayer;
    }


    /**
     * Tears down in this order: player listener, EventBus, pending handler callbacks (popup show,
     * overlay and controller hides), rotation, then the video surface and view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i(TAG, "onDestroy: NewMusicFragment...");
        mDuerPlayer.removeMediaPlayerListener(mSimpleMediaPlayerListener);
        unregisterEventBus();
        mHandler.removeCallbacksAndMessages(null);
        if (albumAnim != null) {
            albumAnim.cancel();
        }
        releaseMv();
    }

    /**
     * Detaches the player's surface before removing the view. Each step checks its state, so it
     * can run from both onStop and onDestroy.
     */
    private void releaseMv() {
        if (mMediaPlayer != null) {
            setSurfaceSafely(null);
        }

        if (mvView != null && mvContainer != null) {
            mvView.setSurfaceTextureListener(null);
            if(mvContainer.getVisibility() != View.GONE){
                mvContainer.setVisibility(View.GONE);
            }
            mvContainer.removeView(mvView);
        }

    }

    /**
     * Does nothing unless the current item is MV. The view is removed before it is added because a
     * view that still has a parent cannot be added again; attaching it lets its texture become
     * available, which fires the surface listener.
     */
    private void initMv() {
        if (mvView != null && mvContainer != null && isMv) {
            mvView.setSurfaceTextureListener(surfaceTextureListener);

            if (mvContainer.getVisibility() != View.VISIBLE) {
                mvContainer.setVisibility(View.VISIBLE);
            }

            mvContainer.removeView(mvView);
            mvContainer.addView(mvView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * Video is released on every stop; onStart reattaches it only after a real stop, and initMv
     * itself skips non-MV items.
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
     * Whole minutes and seconds, each padded to at least two digits. For example, 125,000 ms gives
     * 2 and 5, so "02:05". Minutes do not wrap at 60, so 3,725,000 ms gives "62:05". On an
     * exception it returns "00:00".
     */
    private String measureTimeMillis(long timeMillis) {
        try {

            DecimalFormat format = new DecimalFormat("00");
            long minute_value = timeMillis / 1000 / 60;
            long second_value = (timeMillis / 1000) % 60;
            return format.format(minute_value) + ":" + format.format(second_value);
        } catch (Exception e) {
            Console.log.e(TAG, e.getMessage(), e);
        }
        return "00:00";
    }

    /**
     * Leaves the previous total unchanged when the payload has no content.
     */
    private void measureTotalTime() {

        if (musicInfo != null && musicInfo.getContent() != null) {
            totalTime = measureTimeMillis(musicInfo.getContent().getMediaLengthInMilliseconds());
        }

    }

    /**
     * For example, a position of 70,000 ms with a total of "03:45" gives "01:10/03:45".
     */
    private String measureDisplayTime(long timeMillis) {
        String currentTime = measureTimeMillis(timeMillis);
        return currentTime + "/" + totalTime;
    }


    /**
     * The volume button, assigned in initView; clicking it only shows the volume overlay.
     */
    private View musicVolume;

    /**
     * Makes the controller visible. With autoDismiss, any earlier hide is replaced by a new one in
     * 3 s; without it, the pending hide is cancelled so the controls stay up.
     */
    private void showMediaController(boolean autoDismiss) {
        if (musicControllerRl != null && musicControllerRl.getVisibility() != View.VISIBLE) {
            musicControllerRl.setVisibility(View.VISIBLE);
        }

        if (autoDismiss) {
            mHandler.removeCallbacks(mMediaControllerDismiss);
            mHandler.postDelayed(mMediaControllerDismiss, 3000);
        } else {
            mHandler.removeCallbacks(mMediaControllerDismiss);
        }

    }

    private void hideMediaController() {
        if (musicControllerRl != null && musicControllerRl.getVisibility() != View.GONE) {
            musicControllerRl.setVisibility(View.GONE);
        }
    }

    private final Runnable mVolumeDismiss = new Runnable() {
        @Override
        public void run() {
            if (volumeContainer != null && volumeContainer.getVisibility() != View.GONE) {
                volumeContainer.setVisibility(View.GONE);
            }
        }
    };

    private final Runnable mMediaControllerDismiss = new Runnable() {

        @Override
        public void run() {
            hideMediaController();
        }
    };

    /**
     * Static with a WeakReference, so the player's listener list does not keep the fragment alive;
     * every callback checks that the fragment is still reachable before touching its views.
     */
    private static class SimpleMediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {
        private WeakReference<NewMusicFragment> newMusicFragmentWeakReference;

        public SimpleMediaPlayerListener(NewMusicFragment musicFragment) {
            this.newMusicFragmentWeakReference = new WeakReference<>(musicFragment);
        }

        @Override
        public void onUpdateProgress(int i) {
            Console.log.i(TAG, "on UpdateProgress:" + i);
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicProgress.setProgress(i);
                if (newMusicFragmentWeakReference.get().mDuerPlayer != null) {
                    long currentTimeMillis = newMusicFragmentWeakReference.get().mDuerPlayer.getCurrentPosition();
                    if (newMusicFragmentWeakReference.get().playTimeTv != null) {
                        newMusicFragmentWeakReference.get().playTimeTv.setText(newMusicFragmentWeakReference.get().measureDisplayTime(currentTimeMillis));
                    }

                    if (newMusicFragmentWeakReference.get().lyricView != null) {
                        newMusicFragmentWeakReference.get().lyricView.setCurrentTimeMillis(currentTimeMillis);
                    }
                }
            }
        }

        @Override
        public void onPlaying() {

            Console.log.i(TAG, "onPlaying: ");
            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatflow_music_pause);
                newMusicFragmentWeakReference.get().startRotateAlbumImg();
                //播放中时尝试 更新歌曲旁边的弹窗
                newMusicFragmentWeakReference.get().tryToShowPaidMusicPop();
            }

        }

        @Override
        public void onPaused() {

            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatflow_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }

        }

        @Override
        public void onStopped() {

            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatflow_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

        @Override
        public void onCompletion() {

            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatflow_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {

            if (newMusicFragmentWeakReference.get() != null) {
                newMusicFragmentWeakReference.get().musicPlayPause.setImageResource(R.drawable.chatflow_music_play);
                newMusicFragmentWeakReference.get().pauseRotateAlbumImg();
            }
        }

    }

    /**
     * Any exception thrown by setSurface is logged and swallowed, so a player state that rejects
     * the call does not propagate into the UI callbacks.
     */
    private void setSurfaceSafely(Surface surface) {
        try {
            mMediaPlayer.setSurface(surface);
        } catch (Exception e) {
            Console.log.e(TAG, "setSurface fail");
        }
    }
}
