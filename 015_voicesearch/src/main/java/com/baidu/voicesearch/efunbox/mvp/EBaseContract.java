/*
 * Defines the contract between a presenter that loads grade, subject, lesson, launch and playback
 * data and a view that receives the results. The view is bound with setView and released with
 * unBindView, and each query answers through the matching EView callback.
 */
package com.baidu.voicesearch.efunbox.mvp;

import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoLessonPayload;
import com.baidu.voicesearch.efunbox.bean.EVideoPlayPayload;

public interface EBaseContract {
    interface Presenter<V extends EView> {
        void init();
        EView getView();
        void setView(V view);
        void unBindView();
        void querySubjectData(int gradeId);
        void queryLessonData(int gradeId, int subjectId);
        void queryLaunchData();
        void queryPlayData(int gradeId, int subjectId, long reid);
        Boolean isVip();
        int getCurrentGradeId();
        int getCurrentSubjectId();
        EGradesBean getCurrentGrade();
        ESubjectsBean getCurrentSubject();
    }

    /**
     * Callbacks carry the loaded payload for each query kind; onQueryFinish and onQueryError
     * report completion or failure with a message.
     */
    interface EView {
        void onSubjectsUpdate(ESubjectsPayload payload);
        void onLessonsUpdate(EVideoLessonPayload payload);
        void onLaunchUpdate();
        void onPlayerDataUpdate(EVideoPlayPayload payload);
        void onQueryFinish(String message);
        void onQueryError(String message);
    }
}
