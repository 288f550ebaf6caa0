/*
 * Intercepts playback for the media player in two ways. URLs carrying the prefix tested in
 * isHooked are resolved through HttpClientManager and replayed with the real listen URL, or else
 * turned into a player error. Tracks whose last player info has membership type NO_VIP are
 * counted. Every configured number of such tracks the player is paused and a configured TTS is
 * spoken, hasBlockEnoughSongs reports when a pay prompt is due, and playback is forced to complete
 * once the audition time passes. All counters and the audition flag are instance state, so they
 * only hold across calls made on the same object.
 */
package com.baidu.voicesearch.chatjump.music;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.dcs.mediaplayer.bean.MiguMusicBean;
import com.baidu.voicesearch.core.music.IMusicHookInterface;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.ParamUtils;
import com.google.gson.Gson;
import com.rich.czlylibary.sdk.HttpClientManager;
import com.rich.czlylibary.sdk.MiguCzlySDK;
import com.rich.czlylibary.sdk.ResultCallback;

import org.json.JSONObject;

public class MusicHooker implements IMusicHookInterface {

    private static final String TAG = "MusicHooker";

    /**
     * Audition length used when the server config has no positive auditionMillis; 60000 ms is one
     * minute.
     */
    public static final int DEFAULT_AUDITION_MIGU_MILLIS = 60000;

    /**
     * Period used for pausing and pay prompts when vipBlockSongNumber is missing or not positive.
     */
    public static final int MAX_PAY_MUSIC_AUDITION_NUM = 2;

    //付费音乐试听是否已结束
    private boolean isMiguStopAudition = false;

    //播放付费音乐的次数，用来确定暂停及付费提示的时机
    private int payMusicCount = 0;

    //上一次暂停付费音乐时payMusicCount的值，防止同一计数重复暂停
    private int lastBlockMusicPlayIndex = -1;

    //上一次满足付费提示条件时payMusicCount所在的位置
    private int lastShowPayIndex = 0;

    public void init(Application application) {
        Console.log.i(TAG, "init");
        MiguCzlySDK.getInstance().init(application);
    }

    /**
     * True only for a non-empty URL with the hooked prefix; null and empty input return false
     * before startsWith is reached.
     */
    public boolean isHooked(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("dueros://duer.music.com/migu");
    }

    public void dealWithHookedUrl(String url) {
        Console.log.i(TAG, "dealWithHookedUrl");
        // The token query parameter is the only value taken from the hooked URL; it is passed as
        // the music id to findMusicInfoByid.
        final String token = ParamUtils.getParamValue(url, "token");
        try {
            HttpClientManager.findMusicInfoByid(token, null, new ResultCallback<String>() {
                @Override
                public void onStart() {
                    Console.log.i(TAG, " onstart");
                }

                @Override
                public void onSuccess(String result) {
                    Console.log.i(TAG, "onSuccess, result = " + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // Playback starts only when resCode equals this literal and musicInfo
                        // parses to a bean with a non-empty listenUrl; any other response,
                        // including a missing musicInfo, falls through to dealWithMiguUrlFail.
                        if ("000000".equals(object.optString("resCode"))) {
                            MiguMusicBean bean = new Gson()
                                    .fromJson(object.optString("musicInfo"),
                                            MiguMusicBean.class);

                            if (null != bean && !TextUtils.isEmpty(bean.listenUrl)) {
                                DcsMediaPlayer.getInstance().playWithRealUrl(bean.listenUrl);
                                // Returning here is what keeps a successful lookup from also
                                // reporting the failure below.
                                return;
                            }
                        }
                        dealWithMiguUrlFail();
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onFailed(String errorCode, String message) {
                    Console.log.i(TAG, "onFailed, errorCode = " + errorCode + ", message = " + message);
                    dealWithMiguUrlFail();
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a track only if the current player info marks it NO_VIP; other tracks leave
     * payMusicCount unchanged.
     */
    public void countMusicNeedPay() {
        if (isMiguPaidMusicNow()) {
            payMusicCount++;
            Console.log.i(TAG, "paid music count add, now is " + payMusicCount);
        }
    }

    /**
     * Pauses each time payMusicCount lands on a multiple of the period. With period 2, counts 2
     * and 4 pause; a second call while the count is still 4 does nothing, because
     * lastBlockMusicPlayIndex already holds 4.
     */
    public void tryPauseForPaidMusic() {
        //服务器动态配置的VIP的次数
        WatchConfigBean.MiGuBean miGuBean = WatchConfig.getInstance().getMiguBean();
        int configPayCount = MAX_PAY_MUSIC_AUDITION_NUM;
        // Only a positive server value replaces the default, so the modulo below never divides by
        // zero.
        if (miGuBean != null && miGuBean.vipBlockSongNumber > 0) {
            configPayCount = miGuBean.vipBlockSongNumber;
        }

        if (isMiguPaidMusicNow() && payMusicCount % configPayCount == 0 && payMusicCount != lastBlockMusicPlayIndex) {
            lastBlockMusicPlayIndex = payMusicCount;
            //当是付费音乐并且播放数是配置次数的倍数时，暂停音乐并播报tts
            DcsMediaPlayer.getInstance().pause();

            // The pause has already happened; the TTS is spoken only if the config supplies
            // non-empty blockTts text.
            if (miGuBean != null && !TextUtils.isEmpty(miGuBean.blockTts)) {
                DuerSdkManager.getDuerSdk().speakRequest(miGuBean.blockTts);
            }
        }
    }

    /**
     * Returns true once at least one period of paid tracks has been counted since
     * lastShowPayIndex, then snaps that index down to a multiple of the period. Example with
     * period 2, lastShowPayIndex 2 and payMusicCount 5: 5 - 2 = 3 is at least 2, so it returns
     * true and stores 5 / 2 * 2 = 4 by integer division; a repeat call at count 5 returns false.
     */
    public boolean hasBlockEnoughSongs() {

        //服务器动态配置的VIP的次数
        WatchConfigBean.MiGuBean miGuBean = WatchConfig.getInstance().getMiguBean();
        int configPayCount = MAX_PAY_MUSIC_AUDITION_NUM;
        if (miGuBean != null && miGuBean.vipBlockSongNumber > 0) {
            configPayCount = miGuBean.vipBlockSongNumber;
        }

        //是否播放了足够(按配置)数量的付费音乐
        if (payMusicCount - lastShowPayIndex >= configPayCount) {
            //满足条件，则更新上次显示付费条的位置
            lastShowPayIndex = payMusicCount / configPayCount * configPayCount;
            return true;
        }
        return false;
    }

    /**
     * Null-safe walk from the last player info down to the payment; a missing level anywhere
     * yields false.
     */
    private boolean isMiguPaidMusicNow() {
        RenderPlayerInfoPayload musicInfo = AudioManager.getInstance().getLastPlayerInfo();
        return musicInfo != null && musicInfo.getContent() != null && musicInfo.getContent().getPayment() != null &&
                "NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType());
    }

    /**
     * Takes the elapsed play time in milliseconds and ends a NO_VIP track once it exceeds the
     * audition length; other tracks are ignored.
     */
    public void hookMusicAudition(long mills) {
        // This flag makes the forced completion fire once per track until prepareHookWhenPlay
        // clears it.
        if (isMiguStopAudition) {
            return;
        }

        //先判断是否是非VIP的付费音乐
        RenderPlayerInfoPayload musicInfo = AudioManager.getInstance().getLastPlayerInfo();
        if (musicInfo == null || musicInfo.getContent() == null || musicInfo.getContent().getPayment() == null ||
                !"NO_VIP".equals(musicInfo.getContent().getPayment().getMembershipType())) {
            return;
        }

        // The comparison is strict. With the default, 60000 ms does nothing and 60001 ms ends the
        // track.
        if (mills > getMiguAuditionMillis()) {
            isMiguStopAudition = true;
            //咪咕音乐试听状态逻辑，强制走播放结束逻辑
            DcsMediaPlayer.getInstance().fireUpdateProgress(100);
            DcsMediaPlayer.getInstance().setCurrentState(IMediaPlayer.PlayState.COMPLETED);
            DcsMediaPlayer.getInstance().fireOnCompletion();
        }
    }

    /**
     * Clears the audition flag so the next track can be cut off again.
     */
    public void prepareHookWhenPlay() {
        isMiguStopAudition = false;
    }

    private int getMiguAuditionMillis() {
        //服务器动态配置的咪咕音乐试听时间
        WatchConfigBean.MiGuBean miGuBean = WatchConfig.getInstance().getMiguBean();
        if (miGuBean != null && miGuBean.auditionMillis > 0) {
            return miGuBean.auditionMillis;
        }
        return DEFAULT_AUDITION_MIGU_MILLIS;
    }

    /**
     * Shared failure path for a non-matching response and for onFailed: an error is reported to
     * listeners, then the player state becomes ERROR.
     */
    private void dealWithMiguUrlFail() {
        Console.log.e(TAG, "migu play url fetch err.");
        DcsMediaPlayer.getInstance().fireOnError(
                "migu play url fetch err.", IMediaPlayer.ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);

        DcsMediaPlayer.getInstance().setCurrentState(IMediaPlayer.PlayState.ERROR);
    }
}
