/*
 * Plays one video, taken from the "VIDEO_PATH" argument, in a VideoView created at run time, after
 * an optional flow indication panel. When FlowIndicationUtil says the panel should show, the
 * cancel button closes the activity. The OK button stores the current time under
 * "flow_indication_time" and starts playback. Otherwise playback starts as soon as the view is
 * created. Player callbacks go through static listener classes that hold weak references. The
 * first rendered frame hides the loading view, starts a 500 ms progress loop on the shared Handler
 * and requests audio focus. Completion, a playback error or any focus change other than a gain
 * each finish the hosting activity.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.voicesearch.common.ui.utils.TimeUtil;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FlowIndicationUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.lang.ref.WeakReference;

/**
 * 描述 视频
 */
public class DictionaryWordVideoFragment extends DuerBaseFragment implements
        AudioManager.OnAudioFocusChangeListener, View.OnClickListener {
    private String videoPath = "";
    private VideoView videoView;
    private TextView durationView;
    private RelativeLayout rootLayout;
    private RelativeLayout videoContainer;
    private Button cancelButton;
    private Button okButton;
    private View loadingView;
    private AudioManager audioManager;
    /**
     * Whole seconds of video length. It is set when the first frame renders, before the posted
     * updater first runs.
     */
    private int durationSeconds = 0;
    private Handler handler = new Handler();

    /**
     * Reposts itself every 500 ms until its callbacks are removed, refreshing the "current/total"
     * text. getCurrentPosition()/1000 is integer division, so 2500 ms becomes 2 before Math.ceil
     * and shows as 2 seconds.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            String progress = TimeUtil.secondsToTime((int) Math.ceil(videoView.getCurrentPosition() / 1000));
            durationView.setText(progress + "/" + TimeUtil.secondsToTime(durationSeconds));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoPath = getArguments().getString("VIDEO_PATH", "");
        }
        // Kept so that onDestroy can abandon the focus requested on the first frame.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_word_video;
    }

    @Override
    protected void initView(View view) {
        // Only finds views and wires the buttons. The VideoView is created later, in startVideo.
        rootLayout = (RelativeLayout) view.findViewById(
                R.id.rl_flow_indication_root);
        cancelButton = (Button) view.findViewById(R.id.id_btn_cancel);
        okButton = (Button) view.findViewById(R.id.id_btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        videoContainer = (RelativeLayout) view.findViewById(R.id.rl_word_video);
        loadingView = view.findViewById(R.id.ll_loading_root);
        durationView = view.findViewById(R.id.tv_video_duration);
    }

    private void startVideo() {
        // Each call builds a new VideoView on the application context and adds it to the
        // container.
        videoView = new VideoView(getContext().getApplicationContext());
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getContext(), 90.0f));
        videoView.setLayoutParams(vp);
        // These params are passed to addView, so they replace the 90 dp height set just above, and
        // the video fills the container centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(videoView, params);

        videoView.setVideoPath(videoPath);
        // 使SurfaceView置于最顶层
        videoView.setZOrderOnTop(true);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
    }

    /**
     * Holds the fragment weakly so the player's callback does not keep it alive. The fragment is
     * checked for null once per info event.
     */
    private static class PreparedListener implements MediaPlayer.OnPreparedListener {
        public final WeakReference<DictionaryWordVideoFragment> fragmentRef;

        public PreparedListener(DictionaryWordVideoFragment fragment) {
            fragmentRef = new WeakReference<DictionaryWordVideoFragment>(fragment);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only installs an info listener here. Everything visible waits for the
            // rendering-start info event.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Console.log.d("DictionaryWordVideoFragment", "what == " + what);
                    if (fragmentRef.get() != null) {
                        // MEDIA_INFO_VIDEO_RENDERING_START means the first
                        // frame is on screen. Loading ends, progress updates start and audio focus
                        // is requested only from here.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            fragmentRef.get().loadingView.setVisibility(View.GONE);
                            // Removing before posting keeps a single updater loop running even if
                            // the event arrives again.
                            fragmentRef.get().handler.removeCallbacks(fragmentRef.get().progressUpdater);
                            fragmentRef.get().handler.post(fragmentRef.get().progressUpdater);
                            // Uses the same integer division as the updater, so 95400 ms gives a
                            // total of 95 seconds.
                            fragmentRef.get().durationSeconds = (int) Math.ceil((fragmentRef.get().videoView.getDuration() / 1000));
                            String progress = TimeUtil.secondsToTime((int) Math.ceil(fragmentRef.get().videoView.getCurrentPosition() / 1000));
                            fragmentRef.get().durationView.setText(progress + "/" + TimeUtil.secondsToTime(fragmentRef.get().durationSeconds));
                            fragmentRef.get().audioManager.requestAudioFocus(fragmentRef.get(),
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback is held back while the panel is visible and is started later from the OK
        // button.
        if (FlowIndicationUtil.isShowFlowIndication(getContext())) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            startVideo();
        }
    }

    private void hideFlowIndication() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        // The time is saved in epoch milliseconds even when rootLayout is null.
        SharePreferenceUtil.put("flow_indication_time", System.currentTimeMillis());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any change other than AUDIOFOCUS_GAIN, including transient or ducking losses, closes the
        // activity instead of pausing playback.
        if (focusChange != AudioManager.AUDIOFOCUS_GAIN && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        // Callbacks are removed before videoView is set to null below, because progressUpdater
        // reads videoView and would otherwise run against null.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.suspend();
            // Listeners are cleared so that no late player event reaches this fragment.
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        if (videoContainer != null) {
            // Removes the VideoView that startVideo added.
            videoContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the activity without playing. OK records the dismissal and starts
        // playback.
        if (v.getId() == R.id.id_btn_cancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.id_btn_ok) {
            hideFlowIndication();
            startVideo();
        }
    }


    @Override
    public String getDidpVersion() {
        return "9";
    }

    /**
     * At the end of playback, closes the hosting activity if the fragment is still reachable and
     * attached.
     */
    private static class CompletionListener implements MediaPlayer.OnCompletionListener {

        private final WeakReference<DictionaryWordVideoFragment> fragmentRef;

        public CompletionListener(DictionaryWordVideoFragment fragment) {
            fragmentRef = new WeakReference<DictionaryWordVideoFragment>(fragment);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Console.log.d("DictionaryWordVideoFragment", "onCompletion == ");
            if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                fragmentRef.get().getActivity().finish();
            }

        }
    }

    /**
     * Shows a retry toast and closes the activity, but only when the fragment still has both a
     * context and an activity.
     */
    private static class ErrorListener implements MediaPlayer.OnErrorListener {
        public final WeakReference<DictionaryWordVideoFragment> fragmentRef;

        public ErrorListener(DictionaryWordVideoFragment fragment) {
            this.fragmentRef = new WeakReference<DictionaryWordVideoFragment>(fragment);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Console.log.e("DictionaryWordVideoFragment", "VideoOnErrorListener...");
            if (fragmentRef.get() != null) {
                if (fragmentRef.get().getContext() != null && fragmentRef.get().getActivity() != null) {
                    // 提示重新加载
                    SystemUtils.showToast(fragmentRef.get().getContext(), "视频加载失败,请重新尝试");
                    fragmentRef.get().getActivity().finish();
                }
            }
            // Returning true tells VideoView the error was handled, so its own error dialog is not
            // shown and the completion listener is not called from that path.
            return true;
        }
    }

}
