/*
 * Loads preview, subject, lesson and play data for the screens and exposes each result, plus a
 * loading flag, as LiveData. Each query first posts any copy held by the EfunboxDataRep singleton,
 * then sends a link-click event through the Duer SDK. The reply arrives as a directive, which
 * handleDirective parses, stores in the repository and posts. A null posted to a data LiveData
 * means the reply had a non-zero status or did not parse. Listeners are registered at construction
 * and removed in onCleared.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.EPreviewPayload;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoLessonPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.baidu.voicesearch.utils.ThreadTool;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * <p>Description: 页面使用的界面状态,接口对象的引用及获取 </p>
 */

public class EfunboxDataViewModel extends EfunboxGlobalStatusViewModel implements IDialogStateListener {
    /**
     * Prefix for the trace section names.
     */
    static String TAG = "EfunboxDataViewModel";

    public final MutableLiveData<ESubjectsPayload> subjectsLiveData = new MutableLiveData<>();
    public final MutableLiveData<EPreviewPayload> previewLiveData = new MutableLiveData<>();
    public final MutableLiveData<EVideoLessonPayload> lessonLiveData = new MutableLiveData<>();
    public final MutableLiveData<EVideoPlayPayload> playLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private IDirectiveReceivedListener directiveListener;
    private IResponseListener responseListener;

    /**
     * The superclass constructor runs initGlobalStatus first, so vipStatusListener already exists
     * when the query methods use it.
     */
    public EfunboxDataViewModel(Application application) {
        super(application);
        initDataListeners();
    }

    protected void initDataListeners() {
        // setValue is synchronous and must run on the main thread, so the view model has to be
        // constructed there; the callbacks below use postValue instead.
        loadingLiveData.setValue(false);
        previewLiveData.setValue(EfunboxDataRep.getInstance().getPreViewPayload());

        //DCS回调
        directiveListener = directive -> handleDirective(directive);
        responseListener = new IResponseListener() {
            @Override
            public void onSucceed(int code) {
                EfunboxLog.log("onSucceed: " + code);
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                EfunboxLog.log("onFailed: " + (errorCode == null ? "" : errorCode.toString()));
                loadingLiveData.postValue(false);
            }

            @Override
            public void onCancel(String errorMessage) {
                EfunboxLog.log("onFailed: " + (errorMessage == null ? "" : errorMessage));
                loadingLiveData.postValue(false);
            }

        };
        // Both registrations are undone in onCleared.
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(directiveListener);
    }

    /***
     * dcs 回调处理
     * **/
    private void handleDirective(Directive directive) {
        String name = directive.getName();
        EfunboxLog.log("name = " + name + "\ndirective = " + directive.toString());
        try {
            // A directive without a payload object makes toString throw here. That, like any Gson
            // parse error in the branches below, lands in the catch, which only sends the failure
            // event and leaves loadingLiveData unchanged.
            String json = new JSONObject(directive.toString()).optJSONObject("payload").toString();
            AtraceLog.beginSection(TAG +"_directive_"+name);
            if (EfunboxLink.NAME_PREVIEW_LAUNCH.equals(name)) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61302");

                EPreviewPayload result = new Gson().fromJson(json, EPreviewPayload.class);
                // Status 0 means success: the payload is stored in the repository and posted. Any
                // other status, or a null parse result, posts null. In both cases the loading flag
                // is cleared.
                if (result != null && result.status == 0) {
                    EfunboxDataRep.getInstance().setPreViewPayload(result);
                    previewLiveData.postValue(result);
                } else {
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61303");
                    previewLiveData.postValue(null);
                }
                loadingLiveData.postValue(false);
            } else if (EfunboxLink.NAME_PREVIEW_SUBJECT.equals(name)) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61304");

                ESubjectsPayload result = new Gson().fromJson(json, ESubjectsPayload.class);
                if (result != null && result.status == 0) {
                    EfunboxDataRep.getInstance().setGradeSubjectsPayload(result);
                    subjectsLiveData.postValue(result);
                } else {
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61305");
                    subjectsLiveData.postValue(null);
                }
                loadingLiveData.postValue(false);
            } else if (EfunboxLink.NAME_PREVIEW_LESSONS.equals(name)) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61306");
                // Lesson payloads are parsed on the shared executor instead of here, and
                // dealLessonData clears the loading flag itself.
                ThreadTool.getSharedExecutor().execute(() -> dealLessonData(json));
            } else if (EfunboxLink.NAME_PREVIEW_PLAY.equals(name)) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61308");
                EVideoPlayPayload result = new Gson().fromJson(json, EVideoPlayPayload.class);
                if (result != null && result.status == 0) {
                    playLiveData.postValue(result);
                    EfunboxDataRep.getInstance().setVideoPlayInfo(result);
                } else {
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61323");

                    playLiveData.postValue(null);
                }
                loadingLiveData.postValue(false);
            }
            // Reached for every directive name, including names no branch matches, which change no
            // LiveData.
            AtraceLog.endSection();
        } catch (Exception e) {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61322");

        }
    }

    /**
     * Runs on the executor, so results go out with postValue. It follows the same status-0 rule as
     * the other directive branches.
     */
    private void dealLessonData(String json) {
        AtraceLog.beginSection(TAG +"_dealLessonData");
        EVideoLessonPayload result = new Gson().fromJson(json, EVideoLessonPayload.class);
        if (result != null && result.status == 0) {
            EfunboxDataRep.getInstance().setLessonsPayload(result);
            lessonLiveData.postValue(result);
        } else {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61307");
            lessonLiveData.postValue(null);
        }
        loadingLiveData.postValue(false);
        AtraceLog.endSection();
    }


    public void querySubjects(int gradeId) {
        // A non-positive grade id, or a grade with no URL, is ignored: no request is sent and the
        // loading flag is not touched.
        if (gradeId <= 0) {
            return;
        }
        String subjectsUrl = EfunboxLink.getPreviewSubjectsUrl(gradeId);
        if (TextUtils.isEmpty(subjectsUrl)) {
            return;
        }
        // A cached payload is posted at once, but the request is still sent to refresh it. Loading
        // is raised only when nothing is cached, so the refresh otherwise runs silently.
        ESubjectsPayload result = EfunboxDataRep.getInstance().getSubjectsPayload(gradeId);
        if(result != null){
            subjectsLiveData.postValue(result);
        }else{
            loadingLiveData.postValue(true);
        }
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(subjectsUrl, null, responseListener);
    }

    public void queryPreview() {
        String previewUrl = EfunboxLink.getPreviewLaunchUrl();
        EPreviewPayload result = EfunboxDataRep.getInstance().getPreViewPayload();
        // There are three outcomes. A valid cache with current launch data returns without a
        // request. A valid cache that is not current posts the cache and refreshes silently. A
        // missing or invalid cache raises loading and sends the request.
        if(result != null && result.isValidate()){
            previewLiveData.postValue(result);
            if(EfunboxDataRep.getInstance().isLaunchDataUpdated()){
                //有效，未跨天，直接用缓存数据，不用黑门接口
                return;
            }
        }else{
            loadingLiveData.postValue(true);
        }
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(previewUrl, null, responseListener);
    }

    public void queryLessonData(int gradeId, int subjectId) {
        // Refreshes VIP status through the shared listener on every lesson query.
        VipManager.getInstance().getVipStatus(vipStatusListener, false);
        String videosUrl = EfunboxLink.getLessonLinkUrl(gradeId, subjectId);
        EfunboxLog.log("queryLessonData url = " + videosUrl);
        if (TextUtils.isEmpty(videosUrl)) {
            return;
        }
        AtraceLog.beginSection(TAG +"_queryLessonData");

        // Loading is raised even when a cached list exists. loadCachedLessonData does not clear
        // it, so only dealLessonData or a failed or cancelled request does.
        loadingLiveData.postValue(true);

        // The cache lookup runs on the executor while the request is sent right away, so both
        // paths post to lessonLiveData independently.
        ThreadTool.getSharedExecutor().execute(() -> loadCachedLessonData(gradeId, subjectId));
        EfunboxLog.log("获取videolist begin queryVideoListInfo = " + SystemClock.elapsedRealtime());
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(videosUrl, null, responseListener);
        AtraceLog.endSection();
    }

    private void loadCachedLessonData(int gradeId, int subjectId) {
        EVideoLessonPayload result = getCachedLessonPayload(gradeId, subjectId);
        if(result != null) {
            lessonLiveData.postValue(result);
        }
    }

    public void queryPlayData(int gradeId, int subjectId, long resourceId) {
        EfunboxLog.log("queryPlayData begin gradeid = " + gradeId + "subjectId " + subjectId +"resourceId " + resourceId);
        // Any non-positive id posts null at once, so observers see a failure instead of waiting.
        if(gradeId <= 0 || subjectId <= 0 || resourceId <= 0){
            playLiveData.postValue(null);
            return;
        }
        EfunboxLog.log(String.format("%s%d,%d,=%d", "queryPlayData", gradeId, subjectId, resourceId));
        VipManager.getInstance().getVipStatus(vipStatusListener, false);
        // Records the grade and subject in the repository even when the request is then served
        // from the cache.
        setGradeId(gradeId);
        setSubjectId(subjectId);
        EVideoPlayPayload result = getCachedPlayPayload(gradeId, subjectId, resourceId);
        // The cache is used only if it holds content for the same resource. For resourceId 42, a
        // cached entry whose content.resource_id is 42 is posted with no request. An entry for 41,
        // or one with null content, raises loading and sends a request.
        if( result != null && result.content!=null && result.content.resource_id == resourceId){
            playLiveData.postValue(result);
        }else {

            EfunboxLog.log("queryPlayData   link=" + EfunboxLink.getPlayLinkUrl(gradeId, subjectId, resourceId));
            loadingLiveData.postValue(true);
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(EfunboxLink.getPlayLinkUrl(gradeId, subjectId, resourceId), null, responseListener);
        }
    }

    public void setGradeId(int gradeId){
        EfunboxDataRep.getInstance().setCurrentGradeId(gradeId);
    }
    public void setSubjectId(int subjectId){
        EfunboxDataRep.getInstance().setCurrentSubjectId(subjectId);
    }

    /**
     * Registered as a dialog-state listener in initDataListeners, but it ignores every state.
     */
    @Override
    public void onDialogStateChanged(DialogState dialogState) {

    }

    @Override
    protected void onCleared() {
        // Removes the SDK listeners before super.onCleared unregisters from EventBus.
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(directiveListener);
        super.onCleared();
    }


    /**
     * Synchronized on this view model, so executor lookups from repeated queryLessonData calls run
     * one at a time.
     */
    private synchronized EVideoLessonPayload getCachedLessonPayload(int gradeId, int subjectId) {
        EfunboxLog.log("获取cachedd list begin queryVideoListInfo = " + SystemClock.elapsedRealtime());
        EVideoLessonPayload bean = EfunboxDataRep.getInstance().getLessonsPayload(gradeId, subjectId);
        EfunboxLog.log("获取cachedd list end queryVideoListInfo = " + SystemClock.elapsedRealtime());
        return bean;
    }

    private EVideoPlayPayload getCachedPlayPayload(int gradeId, int subjectId, long resouceId) {
        EfunboxLog.log("获取cachedd list begin getCachedPlayInfo = " + SystemClock.elapsedRealtime());
        EVideoPlayPayload bean = EfunboxDataRep.getInstance().getCachedPlayInfo(gradeId, subjectId, resouceId);
        EfunboxLog.log("获取cachedd list end getCachedPlayInfo = " + SystemClock.elapsedRealtime());
        return bean;
    }

    /**
     * Returns the current grade id held in the repository, as set by setGradeId.
     */
    public int getGradeCount(){
        return EfunboxDataRep.getInstance().getCurrentGradeId();
    }
    /**
     * Likewise returns the current subject id, as set by setSubjectId.
     */
    public int getSubjectCount(){
        return EfunboxDataRep.getInstance().getCurrentSubjectId();
    }
    public EGradesBean getGradesBean(){
        return EfunboxDataRep.getInstance().getCurrentGrade();
    }

    public ESubjectsBean getSubjectsBean(){
        return EfunboxDataRep.getInstance().getCurrentSubject();
    }


}
