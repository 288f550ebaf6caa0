/*
 * Keeps one ongoing music notification with a custom layout, posted and cancelled under id 8010,
 * in step with playback. Playback changes arrive as MusicNotificationEvent messages on the main
 * thread, which edit the shared RemoteViews and re-post the same Notification object; button taps
 * come back as broadcasts that NotificationBroadcastReceiver turns into SDK requests, player calls
 * or volume changes. The isIdle flag ties them together: updatePlayerInfo clears it, cancel sets
 * it, and the stop, play and volume updates do nothing while it is set. register must run before
 * events or taps are handled; release undoes it.
 */
package com.baidu.voicesearch.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.duer.dcs.api.SimpleResponseListener;
import com.baidu.duer.dcs.devicemodule.form.Form;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: MusicNotification
 * @Description: 通知工具类
 */
public class MusicNotification {
    
    
    /**
     * The single RemoteViews inside notification; methods mutate it in place and then call notify
     * so the change is shown.
     */
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private Context appContext;
    private NotificationBroadcastReceiver notificationReceiver;
    private AudioManager audioManager;
    /**
     * Token of the current track, sent with next and previous requests; set by updateViews or a
     * TOKEN event.
     */
    private String musicToken;
    
    /**
     * Bound to the main looper, so idleTimeoutTask runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Guards the broadcast receiver, so register and release can be called repeatedly without
     * registering twice or unregistering an absent receiver.
     */
    private boolean isRegistered = false;
    /**
     * 是否要进入空闲状态（没有音乐播放，无需后续自动运行状态）
     */
    private boolean isIdle = true;
    
    /**
     * Posted by showStopped; if the notification is still active when it fires, cancel removes the
     * notification and stops the player. Exceptions are caught and printed so a failure here
     * cannot escape the handler.
     */
    private final Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isIdle) {
                    cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    private MusicNotification(Context context) {
        // The application context is kept so the singleton does not hold an activity; it must be
        // set before bindButtons, which builds intents with it.
        appContext = context.getApplicationContext();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_music_view);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // audioManager is assigned first because bindButtons reads the stream volume for the
        // progress bar.
        bindButtons(remoteViews);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O, so the builder there needs a channel id; the
        // channel is created with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android O兼容
            String CHANNEL_ID = "MusicNotification";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "system music notification",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
            // Auto-cancel is off so tapping the body does not dismiss the notification; the
            // when-time is fixed at construction.
            builder.setCustomContentView(remoteViews)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.ic_dumi_icon)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        } else {
            notification = new Notification.Builder(context)
                    .setContent(remoteViews)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.ic_dumi_icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        // Overwrites any flags the builder set with this fixed value.
        notification.flags = 134217730;
    }
    
    
    private static MusicNotification sInstance;
    
    /**
     * 获取音乐通知栏实例
     *
     * @param context 上下文
     * @return MusicNotification实例
     */
    public static MusicNotification getInstance(Context context) {
        // Created on the first call with whatever context is given; later calls ignore their
        // argument and return the same instance.
        if (sInstance == null) {
            synchronized (MusicNotification.class) {
                if (sInstance == null) {
                    sInstance = new MusicNotification(context);
                }
            }
        }
        return sInstance;
        
    }
    
    /**
     * 取消通知栏
     */
    public void cancel() {
        Console.log.i("MusicNotification", "cancel");
        // Same id as every notify call, so this removes the one music notification.
        notificationManager.cancel(8010);
        isIdle = true;
        handler.removeCallbacks(idleTimeoutTask);
        // Cancelling also stops playback, so closing the notification or the idle timeout ends the
        // music.
        DcsMediaPlayer.getInstance().stop();
    }
    
    public void register() {
        // EventBus registration is checked inside registerEventBus, so it runs on every call; the
        // receiver is guarded separately by isRegistered.
        registerEventBus();
        if (!isRegistered) {
            // A new receiver object is created on each first registration after a release.
            notificationReceiver = new NotificationBroadcastReceiver();
            isRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_notification_next");
            filter.addAction("action_notification_pre");
            filter.addAction("action_notification_play_pause");
            filter.addAction("action_notification_start_app");
            filter.addAction("action_notification_close");
            filter.addAction("action_notification_volume_plus");
            filter.addAction("action_notification_volume_minus");
            // Context.RECEIVER_NOT_EXPORTED is only available from API 33, so earlier versions use
            // the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(notificationReceiver, filter);
            }
        }
    }
    
    /**
     * cancel runs first, so releasing also stops playback. Without an earlier register, this only
     * cancels.
     */
    public void release() {
        cancel();
        Console.log.i("MusicNotification", "release");
        unregisterEventBus();
        if (isRegistered) {
            // This is the same receiver object that register created; it stays referenced after
            // unregistering and is replaced on the next register.
            appContext.unregisterReceiver(notificationReceiver);
            isRegistered = false;
        }
    }
    
    
    /**
     * Shows the title, first subtitle and token from the payload, then marks the notification
     * active so later stop, play and volume updates take effect.
     */
    public void updatePlayerInfo(RenderPlayerInfoPayload renderPayload) {
        updateViews(renderPayload.getContent().getTitle(),
                renderPayload.getContent().getTitleSubtext1(),
                renderPayload.getToken());
        isIdle = false;
    }
    
    private void updateViews(String title, String subTitle1, String token) {
        Console.log.i("MusicNotification",
                "title = " + title + " musicToken = " + token + " hasRegister = " + isRegistered);
        remoteViews.setTextViewText(R.id.music_title, title);
        remoteViews.setTextViewText(R.id.tv_music_singer, subTitle1);
        // Picks the icon from the player's current state: notification_music_play while playing
        // and notification_music_pause otherwise, matching showPlaying and showStopped.
        remoteViews.setImageViewResource(R.id.music_play_pause,
                DcsMediaPlayer.getInstance().isPlaying() ? R.drawable.notification_music_play :
                        R.drawable.notification_music_pause);
        musicToken = token;
        // Re-posting under the same id replaces the shown notification instead of adding a second
        // one.
        notificationManager.notify(8010, notification);
    }
    
    
    /**
     * 展示播放停止的状态
     */
    public void showStopped() {
        // Does nothing while idle; otherwise schedules idleTimeoutTask 300000 ms (five minutes)
        // ahead so a long pause eventually cancels the notification.
        if (!isIdle) {
            handler.postDelayed(idleTimeoutTask, 300000);
            remoteViews.setImageViewResource(R.id.music_play_pause, R.drawable.notification_music_pause);
            notificationManager.notify(8010, notification);
        }
    }
    
    /**
     * 展示播放中的状态
     */
    public void showPlaying() {
        if (!isIdle) {
            // Resuming drops any pending idle timeout started by showStopped; removeCallbacks
            // removes every queued post of the task.
            handler.removeCallbacks(idleTimeoutTask);
            remoteViews.setImageViewResource(R.id.music_play_pause, R.drawable.notification_music_play);
            notificationManager.notify(8010, notification);
        }
    }
    
    
    public void updateVolume() {
        if (!isIdle) {
            // Reads the current level of stream 3, the same stream whose maximum set the bar's
            // range in bindButtons.
            remoteViews.setInt(R.id.volume_progress_bar, "setProgress", audioManager.getStreamVolume(3));
            notificationManager.notify(8010, notification);
        }
    }
    
    
    /**
     * Each button has its own action and request code (2001–2007). The action strings must match
     * the filter in register and the cases in NotificationBroadcastReceiver, or taps reach no
     * handler.
     */
    private void bindButtons(RemoteViews remoteViews) {
        // Placeholder text and icon shown until the first player info arrives.
        remoteViews.setTextViewText(R.id.music_title, "未知");
        remoteViews.setTextViewText(R.id.tv_music_singer, "未知");
        remoteViews.setImageViewResource(R.id.music_play_pause, R.drawable.notification_music_pause);
        
        Intent intentPre = new Intent();
        intentPre.setAction("action_notification_pre");
        intentPre.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_music_pre,
                PendingIntent.getBroadcast(appContext, 2002, intentPre, PendingIntent.FLAG_UPDATE_CURRENT));
        
        Intent intentNext = new Intent();
        intentNext.setAction("action_notification_next");
        intentNext.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_music_next,
                PendingIntent.getBroadcast(appContext, 2003, intentNext, PendingIntent.FLAG_UPDATE_CURRENT));
        
        Intent intentPlayPause = new Intent();
        intentPlayPause.setAction("action_notification_play_pause");
        intentPlayPause.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.music_play_pause,
                PendingIntent.getBroadcast(appContext, 2004, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT));
        
        Intent intentStartApp = new Intent();
        intentStartApp.setAction("action_notification_start_app");
        remoteViews.setOnClickPendingIntent(R.id.rl_notification_music,
                PendingIntent.getBroadcast(appContext, 2001, intentStartApp, PendingIntent.FLAG_UPDATE_CURRENT));
        
        Intent intentClose = new Intent();
        intentClose.setAction("action_notification_close");
        intentClose.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.iv_notification_close,
                PendingIntent.getBroadcast(appContext, 2005, intentClose, PendingIntent.FLAG_UPDATE_CURRENT));
        
        
        Intent intentVolumeMinus = new Intent();
        intentVolumeMinus.setAction("action_notification_volume_minus");
        intentVolumeMinus.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.volume_minus,
                PendingIntent.getBroadcast(appContext, 2006, intentVolumeMinus, PendingIntent.FLAG_UPDATE_CURRENT));
        
        Intent intentVolumePlus = new Intent();
        intentVolumePlus.setAction("action_notification_volume_plus");
        intentVolumePlus.setPackage(appContext.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.volume_plus,
                PendingIntent.getBroadcast(appContext, 2007, intentVolumePlus, PendingIntent.FLAG_UPDATE_CURRENT));
        
        // setMax and setProgress are called by name on the progress bar when the remote layout is
        // applied, so the bar spans 0 to the stream's maximum volume.
        remoteViews.setInt(R.id.volume_progress_bar, "setMax", audioManager.getStreamMaxVolume(3));
        remoteViews.setInt(R.id.volume_progress_bar, "setProgress", audioManager.getStreamVolume(3));
    }
    
    /**
     * 通知栏接收器
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        
        
        /**
         * Runs for each notification button broadcast; being static, it reaches the notification
         * state through getInstance rather than an outer reference.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Null or empty actions are ignored.
            String action = intent.getAction();
            Console.log.i("NotificationBroadcastReceiver", "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "action_notification_next":
                        // Speech output is stopped before the SDK is asked for the next track,
                        // which is identified by the token last stored on the singleton.
                        DuerSdkManager.getDuerSdk().stopSpeaker();
                        DuerSdkManager.getDuerSdk().postEvent(
                                Form.nextButtonClicked(getInstance(context).musicToken),
                                new SimpleResponseListener() {
                                    @Override
                                    public void onSucceed(int statusCode) {
                                    
                                    }
                                    
                                    
                                    @Override
                                    public void onFailed(DcsErrorCode error) {
                                        // On failure, the toast depends on connectivity: a retry
                                        // message when the network is up, and the du_error11
                                        // string when it is down.
                                        if (NetWorkUtil.isNetworkConnected(context)) {
                                            SystemUtils.showToast(context, R.string.retry_connect_music);
                                        } else {
                                            SystemUtils.showToast(context, R.string.du_error11);
                                        }
                                    }
                                });
                        break;
                    case "action_notification_pre":
                        // Previous also cancels any voice request in progress before it stops
                        // speech and posts the request.
                        DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                        DuerSdkManager.getDuerSdk().stopSpeaker();
                        DuerSdkManager.getDuerSdk().postEvent(
                                Form.previousButtonClicked(getInstance(context).musicToken),
                                new SimpleResponseListener() {
                                    @Override
                                    public void onSucceed(int statusCode) {
                                    
                                    }
                                    
                                    
                                    @Override
                                    public void onFailed(DcsErrorCode error) {
                                        if (NetWorkUtil.isNetworkConnected(context)) {
                                            SystemUtils.showToast(context, R.string.retry_connect_music);
                                        } else {
                                            SystemUtils.showToast(context, R.string.du_error11);
                                        }
                                    }
                                });
                        break;
                    case "action_notification_play_pause":
                        //发生：播放时点击-->暂停；暂停时点击-->继续播放
                        DcsMediaPlayer.getInstance().playOrPause();
                        break;
                    case "action_notification_start_app":
                        StartupUtil.startMainActivity(context, true);
                        break;
                    case "action_notification_close":
                        // Uses the singleton, creating it with this receiver's context if none
                        // exists yet; cancel also stops playback and marks the notification idle.
                        getInstance(context).cancel();

                        break;
                    case "action_notification_volume_minus":
                        // The volume is changed first so updateVolume reads the new level; the bar
                        // is not refreshed while the notification is idle.
                        AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_MINUS);
                        getInstance(context).updateVolume();
                        break;
                    case "action_notification_volume_plus":
                        AudioFocusHelper.getInstance().adjustMediaVolume(MediaAction.MEDIA_VOLUME_ADD);
                        getInstance(context).updateVolume();
                        break;
                    default:
                        break;
                }
            }
        }
        
    }
    
    
    /**
     * Returns the token last set by updateViews or a TOKEN event; null before either.
     */
    public String getMusicToken() {
        return musicToken;
    }
    
    
    protected void registerEventBus() {
        // Checking first keeps a repeated register call from registering this subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    
    
    /**
     * Delivered on the main thread, which is also where idleTimeoutTask runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicNotificationEvent(CommonEvent.MusicNotificationEvent event) {
        switch (event.type) {
            case STOP:
                showStopped();
                break;
            case PLAYING:
                showPlaying();
                break;
            // release unregisters this subscriber, so no further events arrive until register is
            // called again.
            case RELEASE:
                release();
                break;
            // Stores the token without redrawing the notification.
            case TOKEN :
                Console.log.i("MusicNotification","event.token = " + event.token);
                musicToken = event.token;
                break;
            // Rewrites title and singer and re-posts the notification even when idle, and leaves
            // isIdle unchanged.
            case INFO:
                Console.log.i("MusicNotification","event.title = " + event.title);
                Console.log.i("MusicNotification","event.singer = " + event.singer);
                remoteViews.setTextViewText(R.id.music_title, event.title);
                remoteViews.setTextViewText(R.id.tv_music_singer, event.singer);
                notificationManager.notify(8010, notification);
                break;
            case VOLUMEPLUS :
                updateVolume();
                break;
            case VOLUMEMINUS :
                updateVolume();
                break;
            // Full player info also marks the notification active.
            case MUSICINFO :
                updatePlayerInfo(event.playerInfo);
                break;
            default:
                break;
        }
    }
    
    
}
