/*
 * Shows the two subject tiles, Chinese and maths, for the current grade, using data from an
 * activity-scoped EfunboxDataViewModel. onAttach subscribes to the loading flag and the subjects
 * payload, then asks for the current grade's subjects, and onResume repeats that check. If there
 * is still no valid grade, onResume opens the grade list once, and it finishes if the user comes
 * back without picking one. Each data change goes through updateUI, which sets the title, the tile
 * tags, click handlers and backgrounds, and chooses between the loading, no-data and has-data
 * views. Tapping an available tile stores its subject id in the view model and opens the video
 * list screen.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsPayload;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxDataViewModel;
import com.baidu.voicesearch.efunbox.ui.activity.EfunSubActivity;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

public class EfunboxHomeFragment extends EBaseFragment {
    private EfunboxDataViewModel mViewModel;
    private SubjectViewHolder mChineseHolder;
    private SubjectViewHolder mMathsHolder;
    private static String CHINESE_SUBJECTS = "语文";
    private static String MATHS_SUBJECTS = "数学";

    private TextView mTitle;
    /**
     * Starts at a sentinel that no real grade id matches, so the first onGradeId call with a
     * positive id (for example 3) always sees a change and starts a query.
     */
    private int mGradesId = -999;
    /**
     * Holds the latest loading flag from the view model; when there are no subjects, updateUI uses
     * it to choose between the loading view and the no-data view.
     */
    private boolean isQring = false;
    /**
     * Cleared whenever the grade changes, so an earlier grade's subjects are never shown while the
     * new query runs.
     */
    private ESubjectsPayload mSubjectsInfo;
    private View.OnClickListener mSubjectsClickListener;
    /**
     * Set before the grade list is opened; on the next resume without a valid grade it makes the
     * fragment finish instead of reopening the list again.
     */
    private boolean isReturnFromSetting = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so this instance outlives fragment recreation and is shared with
        // other fragments of the same activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.d(EfunboxHomeFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + mViewModel.toString());
        // The observers are tied to this fragment's lifecycle, so they can fire before initView
        // has found the views; updateUI guards against that.
        mViewModel.mLoadingData.observe(this, value -> onUpdateLoading(value));
        mViewModel.mSubjects.observe(this, value -> onSubjectsUpdate(value));
        // Starts the subjects query as soon as the fragment attaches if a grade is already known.
        onGradeId(mViewModel.getCurrentGradeId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mViewModel = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_home_layout;
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        if (CHINESE_SUBJECTS == null) {
            CHINESE_SUBJECTS = getString(R.string.efunbox_subject_chinese);
            MATHS_SUBJECTS = getString(R.string.efunbox_subject_maths);
        }
        mTitle = (TextView) rootView.findViewById(R.id.efunbox_setting_title);
        View setting = rootView.findViewById(R.id.efunbox_setting_icon);
        // The settings icon marks the return flag and opens the grade list with grade_finish set
        // to true.
        setting.setOnClickListener((e) -> {
            // Rapid repeat taps are ignored so the screen is not launched twice.
            if (!SystemUtils.isFastDoubleClick()) {
                isReturnFromSetting = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("grade_finish", true);
                StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class,
                        EfunboxGradeListFragment.class.getName(), bundle);
            }
        }
        );

        View tempView = rootView.findViewById(R.id.root_subjects_chinese);
        // Tiles start out unclickable; only updateUI enables them, and only for available
        // subjects.
        tempView.setClickable(false);
        mChineseHolder = getHolder(tempView);
        updateHolder(mChineseHolder, R.drawable.efunbox_subjects_chinese_bg,
                CHINESE_SUBJECTS, R.drawable.efunbox_chinese);



        tempView = rootView.findViewById(R.id.root_subjects_maths);
        tempView.setClickable(false);
        mMathsHolder = getHolder(tempView);
        updateHolder(mMathsHolder, R.drawable.efunbox_subjects_chinese_bg,
                MATHS_SUBJECTS, R.drawable.efunbox_maths);
        // One listener serves both tiles and reads the subject bean that updateUI stored in the
        // view tag.
        mSubjectsClickListener = v -> {
            if (!SystemUtils.isFastDoubleClick()) {
                Object tag = v.getTag(R.id.efunbox_subject_tag_id);
                if (tag instanceof ESubjectsBean) {
                    ESubjectsBean item = (ESubjectsBean) tag;
                    if(item.isAvailable()){
                        MtjSdk.sendEvent(getContext(), "72717", "科目ID", ""+item.subjectId);
                        // The subject id is stored in the shared view model before the video list
                        // is launched.
                        mViewModel.setSubjectsId(item.subjectId);
                        StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class,
                                EfunboxVideoListFragment.class.getName(), null);
                    }
                }
            }
        };
        // Assigning the inherited loading root here lets updateUI's null guard pass once the view
        // is built.
        mLoadingRoot = rootView.findViewById(R.id.ll_loading_root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grade can change on the grade list screen, so it is re-read on every resume;
        // onGradeId queries only when it differs.
        onGradeId(mViewModel.getCurrentGradeId());
        // Example: first resume with id 0 opens the grade list and sets the flag; returning with
        // id 0 finishes, while returning with 5 has already queried grade 5 in onGradeId above.
        if(mGradesId <= 0){
            if(isReturnFromSetting) {
                finish();
            }else{
                isReturnFromSetting = true;
                StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class,
                        EfunboxGradeListFragment.class.getName(), null);
            }
        }
    }

    /**
     * Stores any changed id, but queries only positive ids; an unchanged id does nothing, which
     * avoids repeat queries on each resume.
     */
    private void onGradeId(int currentId) {
        EfunboxLog.d("onGradeId = " + currentId);
        if (mGradesId != currentId) {
            mGradesId = currentId;
            if (mGradesId > 0) {
                mSubjectsInfo = null;
                mViewModel.querySubjectData(mGradesId);
            }
        }
    }

    private void onUpdateLoading(boolean isQring) {
        EfunboxLog.d("onUpdateLoading = " + isQring);
        this.isQring = isQring;
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Observer callback for the subjects payload; a null payload leads updateUI to the loading or
     * no-data state.
     */
    public void onSubjectsUpdate(ESubjectsPayload data) {
        EfunboxLog.d("onSubjectsUpdate  ");
        mSubjectsInfo = data;
        updateUI();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // All four views are set in initView, but observers can deliver values before that runs.
        if(mTitle == null ||
        mChineseHolder == null ||
        mMathsHolder == null ||
        mLoadingRoot == null){
            return;
        }

        EGradesBean gradesBean = mViewModel.getCurrentGrade();
        // Title priority: the payload's grade name, then the view model's current grade name, else
        // empty.
        mTitle.setText("");

        if (mSubjectsInfo != null) {
            mTitle.setText(mSubjectsInfo.gradeName);
        } else if (gradesBean != null) {
            mTitle.setText(gradesBean.gradeName);
        }

        // A payload counts only if isValidate accepts it; otherwise the list stays empty.
        boolean hasData = (mSubjectsInfo != null&&mSubjectsInfo.isValidate());
        List<ESubjectsBean> subjects = new ArrayList<>();

        if (hasData && (mSubjectsInfo != null)) {
            for(ESubjectsBean item : mSubjectsInfo.subjects) {
                if (item != null) {
                    subjects.add(item);
                }
            }
        }

        // Both tiles are reset first, so a subject missing from the new payload leaves its tile
        // untagged and unclickable.
        mChineseHolder.rootView.setTag(R.id.efunbox_subject_tag_id, null);
        mChineseHolder.rootView.setOnClickListener(null);
        mChineseHolder.rootView.setClickable(false);
        mMathsHolder.rootView.setTag(R.id.efunbox_subject_tag_id, null);
        mMathsHolder.rootView.setOnClickListener(null);
        mMathsHolder.rootView.setClickable(false);

        // With no subjects, the loading view shows while a query is running and the no-data view
        // once it is not.
        if (subjects.size() == 0) {
            updateLoadingView(isQring);
            if (!isQring) {
                toShowNoData();
            }
        } else {
            boolean hasSubjects = false;
            int bkgid;
            for (ESubjectsBean item : subjects) {
                if (item != null) {
                    // Items are matched by name against the two subject literals; any other name
                    // is ignored, and if a name repeats, the later item wins.
                    if (item != null && CHINESE_SUBJECTS.equals(item.subjectName)) {
                        mChineseHolder.rootView.setTag(R.id.efunbox_subject_tag_id, item);
                        // An available subject gets its own background and the shared listener; an
                        // unavailable one keeps its tag but gets the no-subjects background and
                        // stays unclickable.
                        if (item.isAvailable()) {
                            hasSubjects = true;
                            bkgid = R.drawable.efunbox_subjects_chinese_bg;
                            mChineseHolder.rootView.setClickable(true);
                            mChineseHolder.rootView.setOnClickListener(mSubjectsClickListener);
                        } else {
                            mChineseHolder.rootView.setClickable(false);
                            bkgid = R.drawable.efunbox_nosubjects_bg;
                        }
                        updateHolder(mChineseHolder, bkgid,
                                CHINESE_SUBJECTS, R.drawable.efunbox_chinese);
                    } else if (MATHS_SUBJECTS.equals(item.subjectName)) {
                        mMathsHolder.rootView.setTag(R.id.efunbox_subject_tag_id, item);
                        if (item.isAvailable()) {
                            hasSubjects = true;
                            bkgid = R.drawable.efunbox_subjects_maths_bg;
                            mMathsHolder.rootView.setClickable(true);
                            mMathsHolder.rootView.setOnClickListener(mSubjectsClickListener);
                        } else {
                            mMathsHolder.rootView.setClickable(false);
                            bkgid = R.drawable.efunbox_nosubjects_bg;
                        }
                        updateHolder(mMathsHolder, bkgid,
                                MATHS_SUBJECTS, R.drawable.efunbox_maths);
                    }
                }
            }
            // A non-empty list where neither tile is available is still treated as no data, and
            // the loading view is hidden.
            if (!hasSubjects) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72724");
                updateLoadingView(false);
                toShowNoData();
            }else{
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72725");
                toShowHasData();
            }
        }
    }

    private SubjectViewHolder getHolder(View root) {
        SubjectViewHolder result = new SubjectViewHolder();
        result.rootView = root;
        result.imageView = (ImageView) root.findViewById(R.id.efunbox_subjects_icon);
        result.name = (TextView) root.findViewById(R.id.efunbox_subjects_name);
        return result;
    }

    /**
     * Failures while applying resources are logged and dropped, so one bad tile does not abort
     * updateUI.
     */
    private void updateHolder(SubjectViewHolder holder, int rootViewBackGroudId,
                              String name, int subjectIconId) {
        try {
            holder.rootView.setBackgroundResource(rootViewBackGroudId);
            holder.imageView.setImageResource(subjectIconId);
            holder.name.setText(name);
        } catch (Exception e) {
            EfunboxLog.d("updateHolder," + e.getMessage());
        }
    }

    /**
     * Caches a tile's root, icon and name views so updateUI does not search the layout again.
     */
    static class SubjectViewHolder {
        public View rootView;
        public ImageView imageView;
        public TextView name;
    }
}
