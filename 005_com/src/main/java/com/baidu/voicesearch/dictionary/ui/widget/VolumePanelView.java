/*
 * A panel with minus and plus buttons and a progress bar for the music stream volume. Each button
 * asks AudioFocusHelper to adjust the media volume, calls show to refresh the bar and reveal the
 * panel, and posts a MusicNotificationEvent on the default EventBus. show and hideRunnable share
 * one Handler. Each show restarts a three-second timer, after which the panel is set GONE.
 * Detaching from the window drops any pending hide.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.dictionary.R;

import org.greenrobot.eventbus.EventBus;

public class VolumePanelView extends RelativeLayout {
    private AudioManager audioManager;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view, and
     * hideRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;

    public VolumePanelView(Context context) {
        this(context, null, 0);
    }

    public VolumePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.volume_layout, this);
        progressBar = (ProgressBar) view.findViewById(R.id.volume_progress_bar);
        // The bar's range equals the stream's own number of steps, so show can set progress
        // straight from getStreamVolume without scaling.
        progressBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        View button = view.findViewById(R.id.volume_minus);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                // show reads the volume right after the adjust call returns, so the bar shows the
                // level the stream has at that moment.
                show();
                CommonEvent.MusicNotificationEvent event = new CommonEvent.MusicNotificationEvent(
                        CommonEvent.MusicNotificationEvent.Type.VOLUMEMINUS);
                EventBus.getDefault().post(event);
            }
        });

        button = view.findViewById(R.id.volume_plus);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                show();
                CommonEvent.MusicNotificationEvent event = new CommonEvent.MusicNotificationEvent(
                        CommonEvent.MusicNotificationEvent.Type.VOLUMEPLUS);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Repeated calls within three seconds keep pushing the hide back. Example: calls at 0s and 2s
     * leave the panel visible until 5s.
     */
    public void show() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressBar.setProgress(volume);

        // hide the panel again after 3 seconds without changes
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() != View.GONE) {
                VolumePanelView.this.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message on this handler, including
        // hideRunnable, so no hide runs after detach.
        handler.removeCallbacksAndMessages(null);
    }
}
