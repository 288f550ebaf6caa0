/*
 * Bridges a slide-show player to the voice SDK: queries are sent as link clicks, and the
 * directives that come back are parsed into LiveData for the UI to observe. The constructor
 * registers a directive listener and a dialog-state listener, and onCleared removes both. Each
 * query shows a loading flag that clears when an audio Play directive arrives, when the request
 * fails or is cancelled, or after a timeout. The static isMatchBaseInfo overloads let callers
 * check whether a payload belongs to the item they are showing.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.mvp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTBaseIdBean;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTPlayInfoPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.PPTStarPayload;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxGlobalStatusViewModel;
import com.baidu.voicesearch.efunbox.payload.LinkClickUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Implements the dialog-state listener only so it can be registered with the SDK; the callback
 * does nothing.
 */
public class PPTPlayerViewModel extends EfunboxGlobalStatusViewModel implements IDialogStateListener {


    static String TAG = PPTPlayerViewModel.class.getSimpleName();
    private IDirectiveReceivedListener mDirectiveReceivedListener;
    private IResponseListener mRspListener;

    /**
     * True while a query waits for its reply; it is set by queryPlayDataDirectly and cleared by
     * mStopLoadingRunnable.
     */
    public final MutableLiveData<Boolean> mLoadingData = new MutableLiveData<>();
    public final MutableLiveData<PlayPayload> mPlayPayload = new MutableLiveData<>();
    public final MutableLiveData<PPTPlayInfoPayload> mPPTPayload = new MutableLiveData<>();
    public final MutableLiveData<PPTStarPayload> mStarPayload = new MutableLiveData<>();
    public final MutableLiveData<RenderPlayerInfoPayload> mPlayInfoPayload = new MutableLiveData<>();
    /**
     * Holds the name of every directive that reaches handleDirective past the auth-pay check,
     * whatever its namespace, starting from "".
     */
    public final MutableLiveData<String> mDirectiveName = new MutableLiveData<>();
    /**
     * Set to true when PayHelper consumes an auth-pay directive, so the observer can close the
     * player.
     */
    public final MutableLiveData<Boolean> mToFinishPlayer = new MutableLiveData<>();

    /**
     * Bound to the main looper, so loading updates from SDK callbacks run on the UI thread.
     */
    private final Handler UIHandler = new Handler(Looper.getMainLooper());

    /**
     * Timeout in milliseconds for postDelayed, so the loading flag clears after 50 seconds at
     * most.
     */
    private final int LOADING_TIMEOUT = 50000;
    private Runnable mStopLoadingRunnable;


    /**
     * The first %s becomes list_id and the second becomes playtoken; queryPPTInfo passes album_id
     * then item_id.
     */
    private static String AUDIO_URL = "dueros://audio_unicast/play?list_id=%s&playtoken=%s";

    private static String PPT_BASE = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/";
    private static String PPT_URL = PPT_BASE + "get_images?item_id=%s&album_id=%s";
    private static String STAR_URL = PPT_BASE + "update_star_progress?item_id=%s&album_id=%s&num=%d";
    private static String PROGRESS_REPORT_URL = PPT_BASE + "report_progress?item_id=%s&album_id=%s&play_time=%d";

    /**
     * Namespace of the slide directives; handleDirective then picks the payload type by header
     * name.
     */
    private static String PPT_NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.frames";
    private static String PPT_PLAY_NAME = "get_images";
    /**
     * A directive with this name is parsed as a PPTStarPayload, the same name the progress-report
     * link uses.
     */
    private static String PPT_PLAY_STAR_NAME = "report_progress";


    public PPTPlayerViewModel(Application application) {
        super(application);
        init();
    }

    protected void init() {
        // Removing its own callbacks cancels every other delayed copy still pending, so the first
        // trigger also ends any other timeouts that are waiting.
        mStopLoadingRunnable = () -> {
            UIHandler.removeCallbacks(mStopLoadingRunnable);
            mLoadingData.setValue(false);
        };
        mDirectiveName.setValue("");
        mLoadingData.setValue(false);
        mToFinishPlayer.setValue(false);


        // Directives are ignored unless EfunboxConst.ISPPT is set, so this view model reacts only
        // in slide mode.
        mDirectiveReceivedListener = directive -> {

            if (!EfunboxConst.ISPPT) {
                return;
            }

            String name = directive.getName();
            BaikeLog.d("onlyname = " + name + " VideoPlayerViewModel=" + PPTPlayerViewModel.this.hashCode());


            BaikeLog.d("name = " + name + "\ndirective = " + directive.toString());
            handleDirective(directive);
        };

        // A failure or cancel ends loading at once, without waiting for the timeout; a success
        // leaves the flag until a Play directive or the timeout clears it.
        mRspListener = new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                BaikeLog.d("onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                BaikeLog.d("onFailed: " + (errorCode != null ? errorCode.toString() : ""));
                UIHandler.post(mStopLoadingRunnable);
            }

            @Override
            public void onCancel(String desc) {
                BaikeLog.d("onFailed: " + (desc == null ? "" : desc));
                UIHandler.post(mStopLoadingRunnable);
            }
        };


        // Both listeners stay registered on the shared SDK until onCleared calls
        // removeDcsListener.
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(mDirectiveReceivedListener);
    }

    @Override
    public void onDialogStateChanged(DialogState state) {

    }

    public void handleDirective(Directive directive) throws HandleDirectiveException {
        if (directive == null) {
            return;
        }
        String directiveName = directive.getName();
        LogUtil.dc(TAG, "directiveName:" + directiveName);
        // Auth-pay directives go to PayHelper first; if it handles one, an event is sent, the
        // player is asked to finish, and no LiveData is updated.
        if (PayHelper.dealAuthPayLoad(directive)) {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72756");
            mToFinishPlayer.setValue(true);
            return;
        }
        // postValue is used here and below because the thread this runs on is not fixed by this
        // class.
        mDirectiveName.postValue(directiveName);
        try {
            // The payload is read from the JSON text of the whole directive; any exception in
            // parsing or dispatch is caught below, and the directive then causes no further
            // payload update.
            JSONObject jsonObject = new JSONObject(directive.toString());
            String payloadJson = jsonObject.optJSONObject("payload").toString();

            String namespace = directive.header.getNamespace();
            String name = directive.header.getName();
            if ("ai.dueros.device_interface.audio_player".equals(namespace)) {
                // Only the audio Play directive ends the loading state; a RenderPlayerInfo or
                // slide directive leaves it in place.
                if ("Play".equals(directiveName)) {
                    PlayPayload payload = new Gson().fromJson(payloadJson, PlayPayload.class);
                    mPlayPayload.postValue(payload);
                    UIHandler.post(mStopLoadingRunnable);
                }
            } else if ("ai.dueros.device_interface.screen_extended_card".equals(namespace)) {
                if ("RenderPlayerInfo".equals(name)) {
                    RenderPlayerInfoPayload payload = new Gson().fromJson(payloadJson, RenderPlayerInfoPayload.class);
                    mPlayInfoPayload.postValue(payload);
                }
            } else if (PPT_NAMESPACE.equals(namespace)) {

                if (PPT_PLAY_NAME.equals(name)) { // PPT图片数据
                    PPTPlayInfoPayload payload = new Gson().fromJson(payloadJson, PPTPlayInfoPayload.class);
                    if (payload != null) {
                        // preDealData runs before isDataOK, so the check sees the processed data;
                        // a payload that fails it is dropped.
                        payload.preDealData();
                        if (payload.isDataOK()) {
                            mPPTPayload.postValue(payload);
                        }
                    }
                } else if (PPT_PLAY_STAR_NAME.equals(name)) { // PPT Star数据
                    PPTStarPayload payload = new Gson().fromJson(payloadJson, PPTStarPayload.class);
                    if (payload != null) {
                        mStarPayload.postValue(payload);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * PPTBaseIdBean 和 PlayPayload 控制的播放是否属于同一个音频
     */
    public static boolean isMatchBaseInfo(PPTBaseIdBean id, PlayPayload playPayload) {
        // Matches on item_id alone, because this payload carries no album id.
        if (id != null && playPayload != null && playPayload.audioItem != null) {
            if (!id.isValideBean()) {
                return false;
            }
            if (id.item_id.equals(playPayload.audioItem.audioItemId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatchBaseInfo(PPTBaseIdBean id, RenderPlayerInfoPayload playPayload) {
        // Requires both item_id and album_id to be equal; a null id on either side gives false.
        if (id != null && playPayload != null && playPayload.getAudioAlbumId() != null && playPayload.getAudioItemId() != null) {
            if (!id.isValideBean()) {
                return false;
            }
            if (!id.item_id.equals(playPayload.getAudioItemId())) {
                return false;
            }
            if (!id.album_id.equals(playPayload.getAudioAlbumId())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * PPTBaseIdBean 和 动画控制的音频是否属于同一个音频
     */
    public static boolean isMatchBaseInfo(PPTBaseIdBean id, PPTBaseIdBean bean) {
        // A null id gives false; otherwise PPTBaseIdBean.isMatchBean decides.
        if (id == null) {
            return false;
        }
        return id.isMatchBean(bean);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        BaikeLog.d("onlyname = onCleared VideoPlayerViewModel=" + PPTPlayerViewModel.this.hashCode());
        removeDcsListener();
        // Drops any pending loading timeout so it cannot fire after the view model is cleared.
        UIHandler.removeCallbacks(mStopLoadingRunnable);
    }


    /**
     * Sends count as num with canLoading false, so no spinner appears, though a timeout is still
     * scheduled; pptId must not be null.
     */
    public void toStarPPTProgress(PPTBaseIdBean pptId, int count) {
        String link = String.format(STAR_URL, pptId.item_id, pptId.album_id, count);
        queryPlayDataDirectly(link, "", false);
    }


    /**
     * Sends two requests in turn, the audio link then the slide-images link, both with an empty
     * token, so the loading flag turns on.
     */
    public void queryPPTInfo(PPTBaseIdBean pptId) {
        if (pptId == null || !pptId.isValideBean()) {
            return;
        }
        String textAudioLink = String.format(AUDIO_URL, pptId.album_id, pptId.item_id);
        queryPlayDataDirectly(textAudioLink);
        String pptLink = String.format(PPT_URL, pptId.item_id, pptId.album_id);
        queryPlayDataDirectly(pptLink);
    }


    /**
     * duration is formatted into play_time; like the star update it shows no loading flag, and
     * pptId must not be null.
     */
    public void updateProgressInfo(PPTBaseIdBean pptId, long duration) {
        BaikeLog.d("updateProgressInfo duration = " + duration);
        String progressLink = String.format(PROGRESS_REPORT_URL, pptId.item_id, pptId.album_id, duration);
        queryPlayDataDirectly(progressLink, "", false);
    }

    private void queryPlayDataDirectly(String link) {
        queryPlayDataDirectly(link, "");
    }

    /**
     * An empty token enables the loading flag, so the one-argument overload always shows it.
     */
    private void queryPlayDataDirectly(String link, String token) {
        queryPlayDataDirectly(link, token, TextUtils.isEmpty(token));
    }

    private void queryPlayDataDirectly(String link, String token, boolean canLoading) {
        BaikeLog.d("queryPlayData link = " + link + " token=" + token);
        if (canLoading) {
            mLoadingData.postValue(true);
        }
        // Each call posts another delayed stop, so with two queries the flag clears 50 seconds
        // after the first unless something clears it sooner.
        UIHandler.postDelayed(mStopLoadingRunnable, LOADING_TIMEOUT);
        LinkClickUtils.sendUserClickEvent(link, token, mRspListener);
    }

    private void removeDcsListener() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(mDirectiveReceivedListener);
    }
}
