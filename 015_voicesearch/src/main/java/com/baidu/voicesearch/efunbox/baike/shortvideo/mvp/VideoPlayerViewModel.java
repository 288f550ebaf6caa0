/*
 * Turns DuerOS SDK directives into LiveData for a short video player screen: a preview-play
 * payload, a per-video guard that holds the player info and the play directive, and a paged video
 * list. Directives arrive on the SDK listener's thread. Play data and guards are published with
 * postValue, while list merges are posted to the main-thread handler and applied with setValue.
 * Requests go out through queryPlayDataDirectly, which may raise the loading flag and always
 * schedules a timeout runnable that lowers it; a preview-play directive, a parse exception, a
 * failure or a cancel also post that runnable. Listeners are registered by init from the
 * constructor and removed in onCleared.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.mvp;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.ImagePayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoListPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoPlayerInfo;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.VideoPlayPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxGlobalStatusViewModel;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxLink;
import com.baidu.voicesearch.efunbox.payload.LinkClickUtils;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoPlayerViewModel extends EfunboxGlobalStatusViewModel implements IDialogStateListener {

    /**
     * Also used as the prefix of trace section names, so each directive name gets its own section.
     */
    static String TAG = VideoPlayerViewModel.class.getSimpleName();
    /**
     * True while a first-load request is pending; only mStopLoadingRunnable sets it back to false
     * after init.
     */
    public final MutableLiveData<Boolean> mLoadingData = new MutableLiveData<>();
    /**
     * Holds the parsed preview-play payload, or null when parsing gave null or the status was not
     * 0, so an observer can tell failure from success.
     */
    public final MutableLiveData<EVideoPlayPayload> mEfunPlayData = new MutableLiveData<>();

    private IDirectiveReceivedListener mDirectiveReceivedListener;
    private IResponseListener mRspListener;
    /**
     * One guard per video item id, created on first lookup and never removed here, so info and
     * play directives for the same id end up in one guard.
     */
    private HashMap<String, ShortVideoPlayerGuard> mDataMap;


    /**
     * Guard of the current video, republished after a player-info or Play directive and on
     * setCurrentId.
     */
    public final MutableLiveData<ShortVideoPlayerGuard> mVideoLiveData = new MutableLiveData<ShortVideoPlayerGuard>();
    public final MutableLiveData<RenderVideoListPayload> mVideoListLiveData = new MutableLiveData<RenderVideoListPayload>();

    /**
     * Stays empty until a directive or setCurrentId sets it; an empty id makes getNextUrl and
     * playNext return early.
     */
    private String mCurrentId = "";

    protected void init() {
        mDataMap = new HashMap<String, ShortVideoPlayerGuard>();
        // Removes itself and any other pending copies from the handler queue, so earlier timeouts
        // scheduled by queryPlayDataDirectly do not fire later; it calls setValue, so it must run
        // on the main thread.
        mStopLoadingRunnable = () -> {
             UIHandler.removeCallbacks(mStopLoadingRunnable);
             mLoadingData.setValue(false);
        };
        // Gives observers an initial false before any request is made.
        mLoadingData.setValue(false);
        mDirectiveReceivedListener = directive -> {
            if (!EfunboxConst.ISPPT) {
                String name = directive.getName();
                BaikeLog.d("onlyname = " + name + " VideoPlayerViewModel=" + hashCode());
                BaikeLog.d("name = " + name +"\ndirective = " + directive.toString());
                try {
                    // The payload is read from the directive's JSON text; when there is no payload
                    // object, paylod is null and toString throws, which lands in the catch below.
                    JSONObject obj = new JSONObject(directive.toString());
                    JSONObject paylod = obj.optJSONObject("payload");
                    String data = paylod.toString();
                    AtraceLog.beginSection(TAG + "_directive_" + name);
                    if (EfunboxLink.NAME_PREVIEW_PLAY.equals(name)) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72708");
                        Gson gson = new Gson();
                        EVideoPlayPayload efunPlayData = gson.fromJson(data, EVideoPlayPayload.class);
                        // Only a non-null payload with status 0 counts as success; anything else
                        // posts null.
                        if (efunPlayData != null && efunPlayData.status == 0) {
                            mEfunPlayData.postValue(efunPlayData);
                        } else {
                            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72723");
                            mEfunPlayData.postValue(null);
                        }
                        // Posting the stop runnable both hides the loading flag and cancels the
                        // pending timeout.
                        UIHandler.post(mStopLoadingRunnable);
                    } else {
                        // Every other directive name goes to the short video handling, which
                        // filters by namespace and name itself.
                        dealwithShortVideoDirective(directive);
                    }
                    AtraceLog.endSection();

                } catch (Exception e) {
                    // Malformed directive JSON still clears the loading flag instead of waiting
                    // for the timeout.
                    UIHandler.post(mStopLoadingRunnable);
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72722");
                }
            }
        };

        // Passed with every request in queryPlayDataDirectly; success only logs, leaving the
        // loading flag to a directive or the timeout, while failure and cancel clear it at once.
        mRspListener = new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                BaikeLog.d("onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                String msg = "";
                if (dcsErrorCode != null) {
                    msg = dcsErrorCode.toString();
                }
                BaikeLog.d("onFailed: " + msg);
                UIHandler.post(mStopLoadingRunnable);
            }

            @Override
            public void onCancel(String errordes) {
                String msg = "";
                if (errordes != null) {
                    msg = errordes;
                }
                BaikeLog.d("onFailed: " + msg);
                UIHandler.post(mStopLoadingRunnable);
            }
        };
        // Both listeners are removed again in removeDcsListener, called from onCleared.
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(mDirectiveReceivedListener);
    }

    /**
     * Bound to the main looper so posted runnables may call setValue on LiveData.
     */
    private final Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout in milliseconds: 50000 ms is 50 seconds before the loading flag is cleared without a
     * reply.
     */
    private final int LOADING_TIMEOUT = 50000;

    private Runnable mStopLoadingRunnable;

    public VideoPlayerViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        BaikeLog.d("onlyname = onCleared VideoPlayerViewModel=" + hashCode());
        removeDcsListener();
        UIHandler.removeCallbacks(mStopLoadingRunnable);
    }

    /**
     * Never returns null: a missing id gets a new empty guard stored under it.
     */
    public ShortVideoPlayerGuard getPlayerGuard(@NonNull String id) {
        ShortVideoPlayerGuard vn = mDataMap.get(id);
        if (vn == null) {
            vn = new ShortVideoPlayerGuard();
            mDataMap.put(id, vn);
        }
        return vn;
    }

    /**
     * Uses the same lookup-or-create as getPlayerGuard, then publishes with postValue, so it may
     * be called from any thread.
     */
    public void setCurrentId(@NonNull String id) {
        mCurrentId = id;
        ShortVideoPlayerGuard vnew = mDataMap.get(id);
        if (vnew == null) {
            vnew = new ShortVideoPlayerGuard();
            mDataMap.put(id, vnew);
        }
        mVideoLiveData.postValue(vnew);
    }

    public String getCurrentId() {
        return mCurrentId;
    }


    /**
     * A list with only one item counts as no list, so getVideoTitle returns "" and getVideoNum
     * returns 0; for example a one-item list gives false here.
     */
    public boolean hasVideoList() {
        boolean ret = mVideoListLiveData != null
                && mVideoListLiveData.getValue() != null
                && mVideoListLiveData.getValue().getVideoItems().size() > 1;
        return ret;
    }

    public String getVideoTitle()
    {
        String ret = "";
        ret = hasVideoList() ? mVideoListLiveData.getValue().getTitle() : ret;
        return ret;
    }

    public int getVideoNum()
    {
        int ret = 0;
        ret = hasVideoList() ? mVideoListLiveData.getValue().getTotalSize() : ret;
        return ret;
    }

    /**
     * Searches all items except the last for the current id and returns the following item's url.
     * With items a, b, c and current b, index becomes 2 and c's url is returned; with current c
     * the loop ends at i = 1, index stays -1 and "" is returned.
     */
    public String getNextUrl()
    {
        String ret = "";
        if(!hasVideoList())
            return ret;
        String current_id = getCurrentId();
        if(TextUtils.isEmpty(current_id))
            return ret;
        RenderVideoListPayload vllp = mVideoListLiveData.getValue();
        if(null != vllp) {
            int index = -1;
            for (int i = 0; i < vllp.getVideoItems().size() - 1; i++) {
                RenderVideoListPayload.VideoItem item = vllp.getVideoItems().get(i);
                if (null != item
                        && current_id.equals(item.videoItemId)) {
                    index = i + 1;
                    break;
                }
            }
            // A match always gives index at least 1, so index > 0 means the id was found.
            if(index > 0)
            {
                RenderVideoListPayload.VideoItem item = vllp.getVideoItems().get(index);
                if(null != item) {
                    ret = item.url;
                }
            }
        }
        return ret;
    }

    /**
     * Same search as getNextUrl. When a next item with a url exists, it requests that item with
     * the list token and shows the loading flag, returning true. When the current id is last or
     * not in the list, it requests the next page without the loading flag and returns false; the
     * RenderVideoList reply then appends to the list.
     */
    public boolean playNext()
    {
        boolean ret = false;
        if(!hasVideoList()) {
            return ret;
        }
        String current_id = getCurrentId();
        if(TextUtils.isEmpty(current_id) ) {
            return ret;
        }
        RenderVideoListPayload vllp = mVideoListLiveData.getValue();
        if(null != vllp) {
            int index = -1;
            for (int i = 0; i < vllp.getVideoItems().size() - 1; i++) {
                RenderVideoListPayload.VideoItem item = vllp.getVideoItems().get(i);
                if (null != item
                        && current_id.equals(item.videoItemId)) {
                    index = i + 1;
                    break;
                }
            }
            if(index > 0)
            {
                String url = "";
                RenderVideoListPayload.VideoItem item = vllp.getVideoItems().get(index);
                if(null != item) {
                    url = item.url;
                }
                if (!TextUtils.isEmpty(url)) {
                    queryPlayDataDirectly(url, getVideoListToken(), true);
                    ret = true;
                }
            } else {
                // Current item is the last one loaded: request the next page
                String url =  vllp.getNextPageUrl();
                if (!TextUtils.isEmpty(url)) {
                    queryPlayDataDirectly(url, getVideoListToken(), false);
                }
            }
        }
        return ret;
    }

    /**
     * Only two namespaces are handled. RenderVideoPlayerInfo and Play store their payload in the
     * guard for their item id and make that id current. RenderVideoList is parsed here but merged
     * on the main thread.
     */
    private void dealwithShortVideoDirective(Directive directive) {
        if (directive != null && directive.header != null && directive.payload != null) {
            String namespace = directive.header.getNamespace();
            String data = "";
            try {
                JSONObject obj = new JSONObject(directive.toString());
                JSONObject payload = obj.optJSONObject("payload");
                data = payload.toString();

                boolean isshow = false;
                if ("ai.dueros.device_interface.screen_extended_card".equals(namespace)) {
                    if ("RenderVideoPlayerInfo".equals(directive.header.getName())) {
                        //渲染视频播放信息
                        RenderVideoPlayerInfo templod = new Gson().fromJson(data, RenderVideoPlayerInfo.class);
                        // An item without an id stops here with nothing stored or posted.
                        if(TextUtils.isEmpty(templod.videoItemId))
                        {
                            return;
                        }
                        ShortVideoPlayerGuard vn = getPlayerGuard(templod.videoItemId);
                        vn.info = templod;
                        isshow = true;
                        mCurrentId = templod.videoItemId;
                    } else if ("RenderVideoList".equals(directive.header.getName())) {
                        //视频列表
                        RenderVideoListPayload tempvllp = new Gson().fromJson(data, RenderVideoListPayload.class);
                        // Merging reads and writes mVideoListLiveData with getValue and setValue,
                        // so it runs on the main thread.
                        UIHandler.post(() -> {
                            try {
                                handlePayloadByBehavior(tempvllp);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else if ("ai.dueros.device_interface.video_player".equals(namespace)) {
                    if ("Play".equals(directive.header.getName())) {
                        //视频播放指令
                        VideoPlayPayload tempplay = new Gson().fromJson(data, VideoPlayPayload.class);
                        // A Play payload without videoItem throws here and is caught by the
                        // Throwable handler below.
                        ShortVideoPlayerGuard vn = getPlayerGuard(tempplay.videoItem.videoItemId);
                        vn.play = tempplay;
                        isshow = true;
                        mCurrentId = tempplay.videoItem.videoItemId;
                    }
                }

                // isshow is set only by the player-info and Play branches, so list directives
                // never republish the guard from here.
                if(!TextUtils.isEmpty(mCurrentId)&& isshow) {
                    ShortVideoPlayerGuard vm = getPlayerGuard(mCurrentId);
                    mVideoLiveData.postValue(vm);
                    updatePlayerGuardInList();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the list item whose id equals mCurrentId as selected and every other item with an id
     * as unselected, and records the match's position in the guard. With items a, b, c and current
     * c, c is selected and index becomes 2. Items with an empty id keep their selection state.
     */
    private void updatePlayerGuardInList() {
        if(!TextUtils.isEmpty(mCurrentId)) {
            // A list directive still pending on the main thread is not seen here yet; its
            // handler calls this again once the list is set.
            RenderVideoListPayload tempvllp = mVideoListLiveData.getValue();
            ShortVideoPlayerGuard vm = getPlayerGuard(mCurrentId);
            if (null != tempvllp
                    && vm != null) {
                for (int i = 0; i < tempvllp.getVideoItems().size(); i++) {
                    RenderVideoListPayload.VideoItem item = tempvllp.getVideoItems().get(i);
                    if (null != item
                            && !TextUtils.isEmpty(item.videoItemId)) {
                        if (item.videoItemId.equals(mCurrentId)) {
                            item.setSelected(true);
                            vm.index = i;
                        } else {
                            item.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The first list received is stored as is. APPEND adds the new items at the end and copies the
     * paging urls, token, size, title and total size. PREPEND inserts them at the front and copies
     * the same fields except total size. Any other behavior value replaces the stored list
     * outright.
     */
    private void handlePayloadByBehavior(RenderVideoListPayload payloadlist)
    {
        if(null != payloadlist) {
            RenderVideoListPayload old = mVideoListLiveData.getValue();
            RenderVideoListPayload generate = old;
            if (null == old) {
                generate = payloadlist;
            } else {
                switch (payloadlist.getBehavior()) {
                    case "APPEND":
                        old.setNextPageUrl(payloadlist.getNextPageUrl());
                        old.setPreviousPageUrl(payloadlist.getPreviousPageUrl());
                        old.getVideoItems().addAll(payloadlist.getVideoItems());
                        old.setToken(payloadlist.getToken());
                        old.setSize(payloadlist.getSize());
                        old.setTitle(payloadlist.getTitle());
                        old.setTotalSize(payloadlist.getTotalSize());
                        break;
                    case "PREPEND":
                        old.setNextPageUrl(payloadlist.getNextPageUrl());
                        old.setPreviousPageUrl(payloadlist.getPreviousPageUrl());
                        old.getVideoItems().addAll(0,payloadlist.getVideoItems());
                        old.setToken(payloadlist.getToken());
                        old.setSize(payloadlist.getSize());
                        old.setTitle(payloadlist.getTitle());
                        break;
                    default:
                        generate = payloadlist;
                        break;
                }
            }
            if (null != generate) {
                // For APPEND and PREPEND this sets the same, already mutated instance.
                mVideoListLiveData.setValue(generate);
                updatePlayerGuardInList();
            }
        }
    }

    /**
     * Returns "" when no list has arrived yet, which the two-argument queryPlayDataDirectly treats
     * as a first load.
     */
    public String getVideoListToken()
    {
        String ret = "";
        RenderVideoListPayload vllp = mVideoListLiveData.getValue();
        if(null != vllp)
        {
            ret = vllp.getToken();
        }
        return ret;
    }

    /**
     * An empty token makes this a first load, so the loading flag is shown.
     */
    public void queryPlayDataDirectly(String link) {
        queryPlayDataDirectly(link,"");
    }

    /**
     * A non-empty token means a follow-up request within a list, which skips the loading flag.
     */
    public void queryPlayDataDirectly(String link,String token) {
        queryPlayDataDirectly(link, token, TextUtils.isEmpty(token));
    }

    /**
     * Only first loads raise the flag, but every call schedules another timeout; the stop runnable
     * clears all pending ones when it runs.
     */
    public void queryPlayDataDirectly(String link,String token,boolean isFisrtload) {
        BaikeLog.d("queryPlayData link = " + link + " token="+token);
        if(isFisrtload) {
            mLoadingData.postValue(true);
        }
        UIHandler.postDelayed(mStopLoadingRunnable, LOADING_TIMEOUT);
        LinkClickUtils.sendUserClickEvent(link, token, mRspListener);
    }


    private void removeDcsListener() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(mDirectiveReceivedListener);
    }

    /**
     * Dialog state changes need no reaction here.
     */
    @Override
    public void onDialogStateChanged(DialogState dialogState) {
    }

    /**
     * Fills a guard from a list item so the player can preload it before any directive arrives: it
     * builds fresh info content and a play stream from the item, sets REPLACE_ALL and the preload
     * flag, and returns the same guard. Existing info and play objects are reused, but their
     * content and videoItem are replaced. If the item, its videoUrl or its id is missing, the
     * guard is left unchanged and null is returned. The item's image must be non-null.
     */
    public static ShortVideoPlayerGuard spawnPreloadGurad(@NonNull ShortVideoPlayerGuard oldguard, RenderVideoListPayload.VideoItem videoItem, int position) {
        if (null != videoItem
                && !TextUtils.isEmpty(videoItem.videoUrl)
                && !TextUtils.isEmpty(videoItem.videoItemId)) {
            if (oldguard.info == null) {
                oldguard.info = new RenderVideoPlayerInfo();
            }
            if (oldguard.play == null) {
                oldguard.play = new VideoPlayPayload();
            }
            oldguard.info.content = new RenderVideoPlayerInfo.Content();
            oldguard.info.content.resourceType = videoItem.resourceType == null ? "" : videoItem.resourceType;
            oldguard.info.content.image = new ImagePayload();
            oldguard.info.content.image.src = videoItem.image.src;
            oldguard.info.content.image.srcTemplate = videoItem.image.srcTemplate;
            oldguard.info.content.title = videoItem.title;
            oldguard.info.videoItemId = videoItem.videoItemId;
            oldguard.info.tabIndex = position;
            oldguard.play.videoItem = new VideoPlayPayload.VideoItem();
            oldguard.play.videoItem.stream = new VideoPlayPayload.VideoItem.Stream();
            oldguard.play.videoItem.stream.url = videoItem.videoUrl;
            oldguard.play.videoItem.videoItemId = videoItem.videoItemId;
            oldguard.play.playBehavior = "REPLACE_ALL";
            oldguard.preload = true;
        } else {
            oldguard = null;
        }

        return oldguard;
    }
}
