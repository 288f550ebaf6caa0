/*
 * Loads the data for the preview screens: launch info, subjects per grade, lessons per grade and
 * subject, and play info for one resource. Each query method first posts any cached copy held by
 * the EfunboxDataRep singleton and then sends a link-click request through LinkClickUtils. The
 * reply does not come back on that call. It arrives later as a directive whose name selects which
 * LiveData gets the parsed payload, and the payload is also written back to the repository.
 * mLoadingData is raised while a request is pending and cleared by every outcome of the shared
 * response listener.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.text.TextUtils;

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
import com.baidu.voicesearch.efunbox.payload.LinkClickUtils;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.utils.ThreadTool;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Extends the global status view model, so the VIP, login and Wi-Fi LiveData and the inherited
 * mVipStatusListener are already set up by the time this constructor's init() runs.
 */
public class EfunboxDataViewModel extends EfunboxGlobalStatusViewModel implements IDialogStateListener {
    static String TAG = "EfunboxDataViewModel";
    private IDirectiveReceivedListener mDirectiveReceivedListener;
    public final MutableLiveData<ESubjectsPayload>   mSubjects   = new MutableLiveData< >();
    public final MutableLiveData<EPreviewPayload>   mLaunchData  = new MutableLiveData<>();
    public final MutableLiveData<EVideoLessonPayload>   mLessons  = new MutableLiveData<>();
    public final MutableLiveData<EVideoPlayPayload>   mPlayData  = new MutableLiveData<>();
    /**
     * Set to true when a request goes out with nothing cached to show, and set back to false in
     * onSucceed, onFailed and onCancel.
     */
    public final MutableLiveData <Boolean> mLoadingData = new MutableLiveData<>();
    private IResponseListener mRspListener;

    public EfunboxDataViewModel(@NonNull Application application) {
        super(application);
        init();
    }


    /**
     * This no-argument init is separate from the base class's init(Application). It runs after
     * super() and after this class's field initializers, so the LiveData fields exist here.
     * setValue requires the main thread, which holds because it is called from the constructor.
     */
    protected void init(){
        mLoadingData.setValue(false);
        mLaunchData.setValue(EfunboxDataRep.getInstance().getPreViewPayload());
        // Parses incoming DCS directives and publishes their payloads to the matching LiveData
        mDirectiveReceivedListener = (final Directive directive) -> {
                final String name = directive.getName();
                EfunboxLog.d("name = " + name + "\n" + "directive = " + directive.toString());
                try {
                    // The whole directive is reparsed from its string form. If it has no "payload"
                    // object, optJSONObject returns null and payload.toString() throws; the catch
                    // below then only reports the failure event.
                    JSONObject data = new JSONObject(directive.toString());
                    JSONObject payload = data.optJSONObject("payload");
                    final String srcString = payload.toString();
                    AtraceLog.beginSection(TAG + "_directive_" + name);
                    if (EfunboxLink.NAME_PREVIEW_LAUNCH.equals(name)) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72702");
                        EPreviewPayload bean = new Gson().fromJson(srcString, EPreviewPayload.class);
                        // A status of 0 counts as success. Any other status, or a null parse
                        // result, posts null so that observers can tell that the request produced
                        // nothing.
                        if(null != bean && bean.status ==0) {
                            EfunboxDataRep.getInstance().setPreViewPayload(bean);
                            mLaunchData.postValue(bean);

                        } else{
                            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72703");
                            mLaunchData.postValue(null);
                        }
                    } else if (EfunboxLink.NAME_PREVIEW_SUBJECT.equals(name)) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72704");
                        ESubjectsPayload bean = new Gson().fromJson(srcString, ESubjectsPayload.class);
                        if(null != bean && bean.status ==0) {
                            EfunboxDataRep.getInstance().setGradeSubjectsPayload(bean);
                            mSubjects.postValue(bean);

                        } else{
                            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72705");
                            mSubjects.postValue(null);
                        }
                    } else if (EfunboxLink.NAME_PREVIEW_LESSONS.equals(name)) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72706");
                        // Lesson payloads are deserialized on the IO executor rather than the
                        // callback thread. This is why postValue is used, and why the outer trace
                        // section only covers the dispatch, not this parsing.
                        ThreadTool.getIOExecutor().execute(() -> {
                            AtraceLog.beginSection(TAG + "_dealLessonData");
                            EVideoLessonPayload bean = new Gson().fromJson(srcString, EVideoLessonPayload.class);
                            if(null != bean && bean.status ==0) {
                                EfunboxDataRep.getInstance().setLessonsPayload(bean);
                                mLessons.postValue(bean);
                            } else{
                                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72707");
                                mLessons.postValue(null);
                            }
                            AtraceLog.endSection();
                        });


                    } else if (EfunboxLink.NAME_PREVIEW_PLAY.equals(name)) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72708");
                        EVideoPlayPayload bean = new Gson().fromJson(srcString, EVideoPlayPayload.class);
                        if(null != bean && bean.status ==0) {
                            // Unlike the other branches, the value is posted before the repository
                            // is updated.
                            mPlayData.postValue(bean);
                            EfunboxDataRep.getInstance().setVideoPlayInfo(bean);
                        } else{
                            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72723");
                            mPlayData.postValue(null);
                        }
                    }
                    AtraceLog.endSection();
                } catch (Exception e) {
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72722");
                }


        };



        // Shared by every outgoing request in this class. Each callback only logs and clears the
        // loading flag, because the actual data arrives through the directive listener.
        mRspListener = new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                EfunboxLog.d("onSucceed: " + i);
                mLoadingData.postValue(false);

            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                String errmsg = "";
                if(null != dcsErrorCode) {
                    errmsg =dcsErrorCode.toString();
                }
                EfunboxLog.d("onFailed: " + errmsg );
                mLoadingData.postValue(false);
            }

            @Override
            public void onCancel(String s) {
                String errmsg = "";
                if(null != s) {
                    errmsg =s;
                }
                EfunboxLog.d("onFailed: " + errmsg );
                mLoadingData.postValue(false);
            }
        };
        // Both listeners stay registered with the SDK until onCleared removes them.
        DuerSdkManager.getDuerSdk().addDialogStateListener(this);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(mDirectiveReceivedListener);
    }

    public void reLoadData() {
        mLaunchData.setValue(EfunboxDataRep.getInstance().getPreViewPayload());
    }

    /**
     * Does nothing unless gradeid is positive. A cached payload for the grade is shown right away;
     * otherwise the loading flag is raised. The request is sent in both cases, so the directive
     * can still replace the cached copy.
     */
    public void querySubjectData(int gradeid) {
        if(gradeid > 0  ) {
            String url = EfunboxLink.getPreviewSubjectsUrl(gradeid);
            if (!TextUtils.isEmpty(url)) {
                ESubjectsPayload bean = EfunboxDataRep.getInstance().getSubjectsPayload(gradeid);
                if(null != bean) {
                    mSubjects.postValue(bean);
                } else {
                    mLoadingData.postValue(true);
                }
                LinkClickUtils.sendUserClickEvent(url, mRspListener);
            }

        }

    }

    public void queryLaunchData() {
        String url = EfunboxLink.getPreviewLaunchUrl();
        EPreviewPayload bean = EfunboxDataRep.getInstance().getPreViewPayload();
        // A cached launch payload is posted only if isValidate() accepts it. If the repository
        // also reports the launch data as updated, no request is sent. Otherwise a refresh is
        // still requested.
        if(null != bean && bean.isValidate()) {
            mLaunchData.postValue(bean);
            if(EfunboxDataRep.getInstance().isLaunchDataUpdated() ) {
                return;
            }
        } else {
            mLoadingData.postValue(true);
        }
        LinkClickUtils.sendUserClickEvent(url, mRspListener);
    }

    /**
     * Sends a fixed link straight through the SDK, bypassing LinkClickUtils and the EfunboxLink
     * builders.
     */
    public void queryVideoListData() {
        String temp = "dueros://short_video.bot.dueros.ai/home_play?source_name=vip_video&is_album=0&token=11235090067323844490&channel_type=watch";
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(temp, null, mRspListener);
    }


    /**
     * Also refreshes VIP status, with the result delivered to the inherited listener. The lesson
     * URL is null unless both ids are positive, in which case nothing else happens and the loading
     * flag stays as it was.
     */
    public  void queryLessonData(int gradid, int subjectId) {
        VipManager.getInstance().getVipStatus(mVipStatusListener, false);
        String url = EfunboxLink.getLessonLinkUrl(gradid, subjectId);
        EfunboxLog.d("queryLessonData url = " + url);
        if(!TextUtils.isEmpty(url)) {
            AtraceLog.beginSection(TAG + "_queryLessonData");
            mLoadingData.postValue(true);
            // The cache is read off the calling thread while the request is sent in parallel. Both
            // this task and the directive listener can post to mLessons, and observers keep
            // whichever value is posted last.
            ThreadTool.getIOExecutor().execute(() ->{
                EVideoLessonPayload bean2 = getCachedVideoListInfo(gradid, subjectId);
                if(null != bean2) {
                    mLessons.postValue(bean2);
                }
            });
            EfunboxLog.d("获取videolist begin queryVideoListInfo = " + SystemClock.elapsedRealtime());
            LinkClickUtils.sendUserClickEvent(url, mRspListener);
            AtraceLog.endSection();

        }

    }

    /**
     * Needs all three ids to be positive, otherwise it posts null to mPlayData. Valid ids are
     * recorded as the current grade and subject before the cache is consulted.
     */
    public  void queryPlayData(int gradid, int subjectId, long resourceId) {
        EfunboxLog.d("queryPlayData begin gradeid = " +gradid + "subjectId " + subjectId + "resourceId "+  resourceId);
        if(gradid > 0 && subjectId > 0   && resourceId > 0 ) {
            EfunboxLog.d(String.format("%s%d,%d,=%d","queryPlayData", gradid,subjectId, resourceId));
            VipManager.getInstance().getVipStatus(mVipStatusListener, false);
            setCurrentGradeId(gradid);
            setSubjectsId(subjectId);
            EVideoPlayPayload bean = getCachedPlayInfo(gradid, subjectId, resourceId);
            // A cached entry is used only if its content names the same resource. For example,
            // asking for resource 42 when the cache holds resource 17 falls through to a network
            // request.
            if ( null != bean   &&  null!= bean.content && bean.content.resource_id == resourceId ) {
                mPlayData.postValue(bean);
            } else {
                String  link = EfunboxLink.getPlayLinkUrl(gradid, subjectId, resourceId);
                EfunboxLog.d("queryPlayData   link="   + link );
                mLoadingData.postValue(true);
                LinkClickUtils.sendUserClickEvent(link, mRspListener);
            }
        } else{
            mPlayData.postValue(null);
        }
    }

    /**
     * Skips the id checks and the cache. The four-argument link builder never returns null and
     * adds the book id to the link.
     */
    public  void queryPlayDataDirectly(int bookid, int gradid, int subjectId, long resourceId) {
        EfunboxLog.d("queryPlayData begin gradeid = " +gradid + "bookid = " + bookid + "subjectId " + subjectId + "resourceId "+  resourceId);
        EfunboxLog.d(String.format("%s%d,%d,=%d","queryPlayData", gradid,subjectId, resourceId));
        String  link = EfunboxLink.getPlayLinkUrl(bookid, gradid, subjectId, resourceId );
        EfunboxLog.d("queryPlayData   link="   + link );
        mLoadingData.postValue(true);
        LinkClickUtils.sendUserClickEvent(link, mRspListener);
    }

    /**
     * The caller supplies the finished link; it is sent as is, with only the loading flag raised
     * first.
     */
    public void queryPlayDataDirectly(String link ) {
        EfunboxLog.d("queryPlayData link = " + link);
        mLoadingData.postValue(true);
        LinkClickUtils.sendUserClickEvent(link, mRspListener);
    }

    /**
     * Required by IDialogStateListener; registration in init has no effect because dialog state
     * changes are ignored.
     */
    @Override
    public void onDialogStateChanged(final DialogState dialogState) {
    }



    public void setCurrentGradeId(int currentGradeId) {
        EfunboxDataRep.getInstance().setCurrentGradeId(currentGradeId);
    }

    public void  setSubjectsId(int subjectsId) {
        EfunboxDataRep.getInstance().setCurrentSubjectId(subjectsId);
    }

    /**
     * Synchronized so that cache reads started by overlapping queryLessonData calls on the IO
     * executor run one at a time on this view model.
     */
    private synchronized EVideoLessonPayload getCachedVideoListInfo(int gradeid, int subjectId) {
        EfunboxLog.d("获取cachedd list begin queryVideoListInfo = " + SystemClock.elapsedRealtime());
        EVideoLessonPayload bean = EfunboxDataRep.getInstance().getLessonsPayload(gradeid, subjectId);
        EfunboxLog.d("获取cachedd list end queryVideoListInfo = " + SystemClock.elapsedRealtime());
        return bean;
    }

    private EVideoPlayPayload getCachedPlayInfo(int gradid, int subjectid, long resid) {
        EfunboxLog.d("获取cachedd list begin getCachedPlayInfo = " + SystemClock.elapsedRealtime());
        EVideoPlayPayload payload = EfunboxDataRep.getInstance().getCachedPlayInfo(gradid, subjectid, resid);
        EfunboxLog.d("获取cachedd list end getCachedPlayInfo = " + SystemClock.elapsedRealtime());
        return payload;
    }

    public int getCurrentGradeId() {
        return EfunboxDataRep.getInstance().getCurrentGradeId();
    }

    public int getCurrentSubjectId() {
        return EfunboxDataRep.getInstance().getCurrentSubjectId();
    }

    public EGradesBean  getCurrentGrade() {
        EGradesBean bean =  EfunboxDataRep.getInstance().getCurrentGrade();
        return bean;
    }

    public ESubjectsBean  getCurrentSubject() {
        ESubjectsBean bean =  EfunboxDataRep.getInstance().getCurrentSubject();
        return bean;

    }


    private void removeDcsListener() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(mDirectiveReceivedListener);
    }

    /**
     * Unregisters from the SDK before the base class tears down, so the SDK stops holding this
     * view model and delivering directives to LiveData that nobody observes any more.
     */
    @Override
    protected void onCleared() {
        removeDcsListener();
        super.onCleared();
    }




}
