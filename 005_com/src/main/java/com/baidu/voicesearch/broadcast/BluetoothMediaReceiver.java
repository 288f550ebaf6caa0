/*
 * Turns media-button broadcasts into music player commands. Headset-hook releases are counted and
 * settled after a 500 ms quiet period into play/pause, next or previous. Dedicated next, previous,
 * play and pause keys act at once and drop any pending count. Every command goes through one
 * main-looper handler, which checks whether the player is playing before it acts. Next and
 * previous go to the speech SDK as button events that carry the current music token.
 * registerMediaButtonReceiver asks the audio manager to route media-button events to this class.
 */
package com.baidu.voicesearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.duer.dcs.api.SimpleResponseListener;
import com.baidu.duer.dcs.devicemodule.form.Form;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.notification.MusicNotification;

import java.lang.ref.WeakReference;

/**
 * description : 监听音乐播放过程中的蓝牙MediaButton事件（单击，双击，三击）
 */

public class BluetoothMediaReceiver extends BroadcastReceiver {

    /**
     * Set on the first successful registration and not reset in this class, so only the first
     * registerMediaButtonReceiver call on an instance reaches the audio manager.
     */
    private boolean registered = false;

    public void registerMediaButtonReceiver() {
        if (registered) {
            return;
        }
        // Relies on the constructor having filled audioManager and mediaButtonComponent; the
        // component names this receiver class inside the app's own package.
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Console.log.i("BluetoothBroadcast", "onReceive: " + action);
        switch (action) {
            case Intent.ACTION_MEDIA_BUTTON:
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                Console.log.i("BluetoothBroadcast", "keyEvent.getKeyCode() = " + keyEvent.getKeyCode()
                        + ", keyEvent.getAction() = " + keyEvent.getAction());
                // Only key releases count, so one press-and-release is one click. Each release
                // adds one to the counter and restarts the 500 ms timer. For example, three taps
                // 200 ms apart leave the count at 3, and the runnable fires 500 ms after the third
                // tap and sends MSG_PREVIOUS.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    pendingClickCount++;
                    handler.removeCallbacks(pendingClickRunnable);
                    handler.postDelayed(pendingClickRunnable, 500);
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // A dedicated key cancels the pending timer and zeroes the count first, so
                    // earlier hook taps are not also acted on after this command.
                    handler.removeCallbacks(pendingClickRunnable);
                    pendingClickCount = 0;
                    handler.sendEmptyMessage(MSG_NEXT);
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handler.removeCallbacks(pendingClickRunnable);
                    pendingClickCount = 0;
                    handler.sendEmptyMessage(MSG_PREVIOUS);
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handler.removeCallbacks(pendingClickRunnable);
                    pendingClickCount = 0;
                    handler.sendEmptyMessage(MSG_PAUSE);
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handler.removeCallbacks(pendingClickRunnable);
                    pendingClickCount = 0;
                    handler.sendEmptyMessage(MSG_PLAY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops current speech output, then posts a next-button event tagged with the music
     * notification's current token. On failure it shows a retry message if the network is up and a
     * different error string if it is down; success is ignored.
     */
    private void playNext(final Context context) {
        DuerSdkManager.getDuerSdk().stopSpeaker();
        DuerSdkManager.getDuerSdk().postEvent(Form.nextButtonClicked(
                MusicNotification.getInstance(context).getMusicToken()),
                new SimpleResponseListener() {
                    @Override
                    public void onFailed(DcsErrorCode errorCode) {
                        if (NetWorkUtil.isNetworkConnected(context)) {
                            SystemUtils.showToast(context, R.string.retry_connect_music);
                        } else {
                            SystemUtils.showToast(context, R.string.du_error11);
                        }
                    }

                    @Override
                    public void onSucceed(int statusCode) {
                    }
                });
    }

    private void playPrevious(final Context context) {
        // Works like playNext, but it also cancels any voice request in flight before it stops the
        // speaker and posts the previous-button event.
        DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
        DuerSdkManager.getDuerSdk().stopSpeaker();
        DuerSdkManager.getDuerSdk().postEvent(Form.previousButtonClicked(
                MusicNotification.getInstance(context).getMusicToken()),
                new SimpleResponseListener() {
                    @Override
                    public void onFailed(DcsErrorCode errorCode) {
                        if (NetWorkUtil.isNetworkConnected(context)) {
                            SystemUtils.showToast(context, R.string.retry_connect_music);
                        } else {
                            SystemUtils.showToast(context, R.string.du_error11);
                        }
                    }

                    @Override
                    public void onSucceed(int statusCode) {
                    }
                });
    }

    /**
     * Message codes shared by onReceive and the pending-click runnable; MSG_PLAY_PAUSE comes only
     * from a single hook click.
     */
    private final static int MSG_PLAY_PAUSE = 1;
    private final static int MSG_NEXT = 2;
    private final static int MSG_PREVIOUS = 3;
    private final static int MSG_PAUSE = 4;
    private final static int MSG_PLAY = 5;

    /**
     * Bound to the main looper, so every player command runs on the main thread.
     */
    private Handler handler = new MediaButtonHandler(this);

    private static class MediaButtonHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep the receiver alive; once the reference is
         * cleared, handleMessage drops the message.
         */
        private final WeakReference<BluetoothMediaReceiver> receiverRef;

        public MediaButtonHandler(BluetoothMediaReceiver receiver) {
            super(Looper.getMainLooper());
            this.receiverRef = new WeakReference<BluetoothMediaReceiver>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.receiverRef.get() == null) {
                return;
            }
            try {
                // Play/pause toggles unconditionally. Next, previous and pause act only while
                // playing, and play toggles only from a non-playing state, so a repeated key never
                // flips the player the wrong way.
                if (msg.what == MSG_PLAY_PAUSE) {
                    DcsMediaPlayer.getInstance().playOrPause();
                } else if (msg.what == MSG_NEXT) {
                    if (DcsMediaPlayer.getInstance().isPlaying()) {
                        this.receiverRef.get().playNext(this.receiverRef.get().context);
                    }
                } else if (msg.what == MSG_PREVIOUS) {
                    if (DcsMediaPlayer.getInstance().isPlaying()) {
                        this.receiverRef.get().playPrevious(this.receiverRef.get().context);
                    }
                } else if (msg.what == MSG_PAUSE) {
                    if (DcsMediaPlayer.getInstance().isPlaying()) {
                        DcsMediaPlayer.getInstance().pause();
                    }
                } else if (msg.what == MSG_PLAY) {
                    if (!DcsMediaPlayer.getInstance().isPlaying()) {
                        DcsMediaPlayer.getInstance().playOrPause();
                    }
                }
            } catch (Exception e) {
                // Any exception from the player or SDK is printed and swallowed, so it does not
                // escape the main looper's message dispatch.
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts hook clicks since the last resolution; the runnable resets it to 0, and so does every
     * dedicated media key.
     */
    private int pendingClickCount;

    private Runnable pendingClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Settles the burst: 1 click toggles play/pause, 2 clicks skip to next, and 3 or more
            // go to previous; a count of 0 sends nothing.
            if (pendingClickCount == 1) {
                handler.sendEmptyMessage(MSG_PLAY_PAUSE);
            } else if (pendingClickCount == 2) {
                handler.sendEmptyMessage(MSG_NEXT);
            } else if (pendingClickCount >= 3) {
                handler.sendEmptyMessage(MSG_PREVIOUS);
            }
            pendingClickCount = 0;
        }
    };

    private ComponentName mediaButtonComponent;
    private AudioManager audioManager;
    private Context context;

    /**
     * Takes everything from the application context rather than from the context that delivers a
     * broadcast, so the receiver needs no constructor arguments.
     */
    public BluetoothMediaReceiver() {
        context = SystemServiceManager.getAppContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(context.getPackageName(), BluetoothMediaReceiver.class.getName());
    }
}
