/*
 * Caches app data in shared preferences through ESharePreferenceUtil, under string keys built from
 * a prefix and the grade, subject or resource ids. It stores the launch preview, subject lists per
 * grade, lesson lists per grade and subject, and play info per resource, along with the current
 * grade, current subject and VIP flag. The current grade and subject objects are looked up in the
 * cached preview and subject payloads and kept in fields until their ids change. Changing the
 * grade clears the whole store and restores only the preview, VIP flag and subject, so every other
 * cached payload is dropped.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

import androidx.annotation.NonNull;

import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.EPreviewPayload;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.bean.EVideoLessonPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;

class EfunboxDataRep {

    private static EfunboxDataRep efunboxDataRepInstance;

    /**
     * Held only in memory, so it is false again after the process restarts even if a preview is
     * stored.
     */
    private boolean mLaunchDataUpdated = false;
    private EGradesBean mGrade;
    private ESubjectsBean mSubject;

    private EfunboxDataRep() {
    }

    static String PREFIX_PREVIEW = "efunboxpreview";
    static String PREFIX_GRADESUBJECTS = "efunboxsubjects";
    static String PREFIX_SUBJECTSLESSONS = "efunboxlessons";
    static String PREFIX_SUBJECTSPLAYS = "efunboxplays";
    static String PREFIX_CURRENT_GRADE = "efunboxcurrentgrade";
    static String PREFIX_CURRENT_SUBJECT = "efunboxcurrentsubject";
    static String PREFIX_CURRENT_VIP = "efunboxcurrentvip";

    public EPreviewPayload getPreViewPayload() {
        return (EPreviewPayload) ESharePreferenceUtil.getObject(PREFIX_PREVIEW, EPreviewPayload.class);
    }

    public void setPreViewPayload(EPreviewPayload bean) {
        // Payloads that are null or fail isValidate are ignored, leaving the stored preview and
        // the flag unchanged.
        if (null == bean || !bean.isValidate()) return;

        int currentid = getCurrentGradeId();
        // 没有当前年级时使用 payload 中的 lastGrade
        if (currentid <= 0) setCurrentGradeId(bean.lastGrade);

        mLaunchDataUpdated = true;
        ESharePreferenceUtil.putObject(PREFIX_PREVIEW, bean);
    }

    public boolean isLaunchDataUpdated() {
        return mLaunchDataUpdated;
    }

    synchronized public void setLessonsPayload(EVideoLessonPayload bean) {
        if (null == bean || null == bean.resources) return;
        AtraceLog.beginSection("setLessonsPayload");
        // The ids come from the first non-null resource whose grade and subject ids are both
        // positive; a null element keeps the ids seen so far. If none qualifies, nothing is
        // stored.
        int gradeid = -1;
        int subjectid = -1;
        for (EVideoInputBean element : bean.resources) {
            if (null != element) {
                gradeid = element.grade_id;
                subjectid = element.subject_id;
            }
            if (gradeid > 0 && subjectid > 0) break;
        }
        if (gradeid > 0 && subjectid > 0) {
            // Grade 3 and subject 5 give the key "efunboxlessons3_5", the same key
            // getLessonsPayload builds.
            String key = String.format("%s%d_%d", PREFIX_SUBJECTSLESSONS, gradeid, subjectid);
            ESharePreferenceUtil.putObject(key, bean);
        }
        AtraceLog.endSection();
    }

    synchronized public EVideoLessonPayload getLessonsPayload(int gradeid, int subjectid) {
        String key = String.format("%s%d_%d", PREFIX_SUBJECTSLESSONS, gradeid, subjectid);
        EVideoLessonPayload lessonsPayload = (EVideoLessonPayload)
                ESharePreferenceUtil.getObject(key, EVideoLessonPayload.class);
        return lessonsPayload;
    }

    synchronized public EVideoPlayPayload getCachedPlayInfo(int gradeid, int subjectid, long reid) {
        // The ids are joined with underscores. Grade 3, subject 5 and resource 120 give
        // "efunboxplays3_5_120".
        String key = String.format("%s%d_%d_%d", PREFIX_SUBJECTSPLAYS, gradeid, subjectid, reid);
        EVideoPlayPayload playInfoPayload = (EVideoPlayPayload)
                ESharePreferenceUtil.getObject(key, EVideoPlayPayload.class);
        return playInfoPayload;
    }

    synchronized public void setVideoPlayInfo(EVideoPlayPayload bean) {
        if (null == bean || null == bean.content) return;
        // The ids come from the payload's content, so this write matches the key getCachedPlayInfo
        // builds from the same three ids.
        String key = String.format("%s%d_%d_%d", PREFIX_SUBJECTSPLAYS, bean.content.grade_id,
                bean.content.subject_id, bean.content.resource_id);
        ESharePreferenceUtil.putObject(key, bean);
    }

    public void setGradeSubjectsPayload(ESubjectsPayload payload) {
        // Grade 3 gives the key "efunboxsubjects3".
        String key = PREFIX_GRADESUBJECTS + payload.gradeId;
        ESharePreferenceUtil.putObject(key, payload);
    }

    public ESubjectsPayload getSubjectsPayload(@NonNull int gradeid) {
        // Ids of zero or below never have stored subjects, so the lookup is skipped.
        if (gradeid <= 0) return null;
        String key = PREFIX_GRADESUBJECTS + gradeid;
        ESubjectsPayload subjectsPayload = (ESubjectsPayload)
                ESharePreferenceUtil.getObject(key, ESubjectsPayload.class);
        return subjectsPayload;
    }

    public int getCurrentGradeId() {
        // -1 means no grade is chosen yet.
        return ESharePreferenceUtil.getInt(PREFIX_CURRENT_GRADE, -1);
    }

    public EGradesBean getCurrentGrade() {
        updateCurrentGrade();
        return mGrade;
    }

    private void updateCurrentGrade() {
        int id = getCurrentGradeId();
        // A missing grade id always clears the cached grade.
        if (id <= 0) mGrade = null;
        // The search runs only when no grade is cached or the cached one has another id, and a
        // failed search leaves the field null.
        if (null == mGrade || mGrade.gradeId != id) {
            mGrade = null;
            EPreviewPayload launch = getPreViewPayload();
            if (null == launch || null == launch.grades) return;
            for (EGradesBean element : launch.grades) {
                if (null != element && element.gradeId == id) {
                    mGrade = element;
                    break;
                }
            }
        }
    }

    public void setCurrentGradeId(int id) {
        int preid = getCurrentGradeId();
        // Setting the same id again, or a negative one, leaves the store untouched.
        if (preid == id || id < 0) return;
        // Preview, VIP flag and subject are read before the clear because the clear erases them.
        EPreviewPayload preview = getPreViewPayload();
        boolean vip = isVip();
        int subj = getCurrentSubjectId();
        ESharePreferenceUtil.clear();
        // After the clear no grade is stored, so restoring the preview may store its lastGrade;
        // the grade write at the end runs last and replaces it with id.
        setPreViewPayload(preview);
        setVip(vip);
        setCurrentSubjectId(subj);
        ESharePreferenceUtil.putInt(PREFIX_CURRENT_GRADE, id);
    }

    synchronized public int getCurrentSubjectId() {
        // 0 means no subject is chosen.
        return ESharePreferenceUtil.getInt(PREFIX_CURRENT_SUBJECT, 0);
    }

    synchronized public void setCurrentSubjectId(int subid) {
        ESharePreferenceUtil.putInt(PREFIX_CURRENT_SUBJECT, subid);
    }

    private void updateCurrentSubject() {
        int id = getCurrentSubjectId();
        if (id <= 0) mSubject = null;
        if (null == mSubject || mSubject.subjectId != id) {
            mSubject = null;
            // Subjects are searched in the payload cached for the current grade, so a grade change
            // makes the lookup find nothing until that grade's subjects are stored.
            ESubjectsPayload subjPayload = getSubjectsPayload(getCurrentGradeId());
            if (null == subjPayload || null == subjPayload.subjects) return;
            for (ESubjectsBean element : subjPayload.subjects) {
                if (null != element && element.subjectId == id) {
                    mSubject = element;
                    break;
                }
            }
        }
    }

    public ESubjectsBean getCurrentSubject() {
        updateCurrentSubject();
        return mSubject;
    }

    public boolean isVip() {
        // Defaults to false when no flag is stored.
        Object obj = ESharePreferenceUtil.get(PREFIX_CURRENT_VIP, Boolean.valueOf(false));
        return (boolean) obj;
    }

    public void setVip(Boolean val) {
        ESharePreferenceUtil.put(PREFIX_CURRENT_VIP, val);
    }

    public static EfunboxDataRep getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (null == efunboxDataRepInstance) efunboxDataRepInstance = new EfunboxDataRep();
        return efunboxDataRepInstance;
    }
}
