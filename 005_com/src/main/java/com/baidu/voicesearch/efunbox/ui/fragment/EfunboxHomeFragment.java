/*
 * Home screen showing two subject tiles for the chosen grade. It reads the grade id from the
 * shared data view model on attach and on each resume. A new positive id starts a subjects query,
 * while a missing id opens the grade picker once and finishes the screen if the user returns still
 * without one. Subject and loading updates call refresh, which sets the grade title, resets both
 * tiles, matches each subject to a tile by name and enables the tile when the subject is
 * available. Clicking an enabled tile stores its subject id and opens the video list.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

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

    /**
     * Starts at -999, so the first onGradeIdChanged call records any other id; zero or below means
     * no grade is chosen.
     */
    private int gradeId = -999;

    /**
     * Compared with each subject's subjectName in refresh to decide which tile that subject fills.
     */
    private static String chineseLabel = "语文";

    private static String mathsLabel = "数学";

    static class SubjectHolder {
        public ImageView iconView;
        public TextView nameView;
        public View rootView;
    }

    ;

    private SubjectHolder chineseHolder;
    private SubjectHolder mathsHolder;

    private boolean loading = false;

    private TextView settingTitle;

    /**
     * Set once the grade picker has been opened, so coming back without a grade finishes the
     * screen instead of opening the picker again.
     */
    private boolean gradeSelectionOpened = false;

    private EfunboxDataViewModel dataViewModel;

    /**
     * Latest subjects from the view model; reset to null when the grade changes, so the title
     * falls back to the view model's grade until new results arrive.
     */
    private ESubjectsPayload subjectsPayload;

    /**
     * Created in initView and attached to a tile only while that tile's subject is available.
     */
    private View.OnClickListener subjectClickListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.log(EfunboxHomeFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + dataViewModel.toString());
        dataViewModel.loadingLiveData.observe(this, val -> onLoadingChanged(val));
        dataViewModel.subjectsLiveData.observe(this, this::onSubjectsChanged);
        // Reading the grade here starts the subjects query before the views exist; refresh ignores
        // updates until initView has run.
        onGradeIdChanged(dataViewModel.getGradeCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_home_layout;

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (chineseLabel == null) {
            chineseLabel = getString(R.string.efunbox_subject_chinese);
            mathsLabel = getString(R.string.efunbox_subject_maths);
        }
        settingTitle = (TextView) view.findViewById(R.id.efunbox_setting_title);
        View settingIcon = view.findViewById(R.id.efunbox_setting_icon);
        settingIcon.setOnClickListener(v -> onSettingClicked(v));

        View chineseView = view.findViewById(R.id.root_subjects_chinese);
        // Tiles start unclickable with the default background, and refresh enables them once
        // subjects arrive.
        chineseView.setClickable(false);
        chineseHolder = createSubjectHolder(chineseView);
        updateSubjectHolder(chineseHolder, R.drawable.efunbox_subjects_chinese_bg, chineseLabel, R.drawable.efunbox_chinese);

        View mathsView = view.findViewById(R.id.root_subjects_maths);
        mathsView.setClickable(false);
        mathsHolder = createSubjectHolder(mathsView);
        updateSubjectHolder(mathsHolder, R.drawable.efunbox_subjects_chinese_bg, mathsLabel, R.drawable.efunbox_maths);

        subjectClickListener = v -> onSubjectClicked(v);
        // Uses this layout's own loading root in place of the one the base class looked up.
        loadingView = view.findViewById(R.id.ll_loading_root);
    }

    private void onSettingClicked(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        gradeSelectionOpened = true;
        Bundle args = new Bundle();
        args.putBoolean("grade_finish", true);
        StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class, EfunboxGradeListFragment.class.getName(), args);
    }

    private void onSubjectClicked(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // The tag holds the subject bean set by refresh; a tile with no matching subject has a
        // null tag, so the click is ignored.
        Object tag = v.getTag(R.id.efunbox_subject_tag_id);
        if (!(tag instanceof ESubjectsBean)) {
            return;
        }
        ESubjectsBean bean = (ESubjectsBean) tag;
        if (bean.isAvailable()) {
            MtjSdk.sendEvent(getContext(), "Du61317", "subjectid", "" + bean.subjectId);
            dataViewModel.setSubjectId(bean.subjectId);
            StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class, EfunboxVideoListFragment.class.getName(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onGradeIdChanged(dataViewModel.getGradeCount());
        // On the first resume with no grade, the picker opens. If the picker closes without a
        // choice, the next resume finds gradeSelectionOpened true and finishes; with a grade set,
        // nothing more happens here.
        if (gradeId <= 0) {
            if (gradeSelectionOpened) {
                finish();
            } else {
                gradeSelectionOpened = true;
                StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class, EfunboxGradeListFragment.class.getName(), null);
            }
        }
    }

    private void onGradeIdChanged(int grade) {
        EfunboxLog.log("onGradeId = " + grade);
        // The same id causes no reload. A new id of zero or below is stored but not queried, and
        // onResume then treats it as no grade.
        if (gradeId == grade) {
            return;
        }
        gradeId = grade;
        if (gradeId <= 0) {
            return;
        }
        // Drop the old grade's subjects before asking for the new ones.
        subjectsPayload = null;
        dataViewModel.querySubjects(gradeId);
    }

    private void onLoadingChanged(boolean val) {
        EfunboxLog.log("onUpdateLoading = " + val);
        loading = val;
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onSubjectsChanged(ESubjectsPayload dataPayload) {
        EfunboxLog.log("onSubjectsUpdate  ");
        subjectsPayload = dataPayload;
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // The views are built in initView; before that, updates only change fields and are drawn
        // by a later refresh.
        if (null == settingTitle || null == chineseHolder || null == mathsHolder || null == loadingView) {
            return;
        }
        EGradesBean grade = dataViewModel.getGradesBean();
        // The title prefers the grade name from the subjects payload, then the view model's grade,
        // and otherwise stays empty.
        this.settingTitle.setText("");
        if (subjectsPayload != null) {
            settingTitle.setText(subjectsPayload.gradeName);
        } else if (grade != null) {
            settingTitle.setText(grade.gradeName);
        }
        boolean hasSubjects = subjectsPayload != null && subjectsPayload.isValidate();
        List<ESubjectsBean> subjects = new ArrayList<>();
        if (hasSubjects) {
            if (subjectsPayload != null) {
                for (ESubjectsBean bean : subjectsPayload.subjects) {
                    if (bean != null) {
                        subjects.add(bean);
                    }
                }
            }
        }

        // Both tiles are cleared first, so a subject missing from a new payload leaves its tile
        // inactive.
        chineseHolder.rootView.setTag(R.id.efunbox_subject_tag_id, null);
        chineseHolder.rootView.setOnClickListener(null);
        chineseHolder.rootView.setClickable(false);
        mathsHolder.rootView.setTag(R.id.efunbox_subject_tag_id, null);
        mathsHolder.rootView.setOnClickListener(null);
        mathsHolder.rootView.setClickable(false);

        // With no subjects, only the spinner or the no-data view is shown.
        if (subjects.size() == 0) {
            setLoadingVisible(loading);
            if (!loading) {
                showNoData();
            }
            return;
        }
        boolean hasData = false;
        for (ESubjectsBean subject : subjects) {
            if (subject == null) {
                continue;
            }
            // Default background, overwritten below for the matched tile; a subject whose name
            // matches neither label is skipped.
            int bg = R.drawable.efunbox_subjects_chinese_bg;
            if (chineseLabel.equals(subject.subjectName)) {
                chineseHolder.rootView.setTag(R.id.efunbox_subject_tag_id, subject);
                if (subject.isAvailable()) {
                    hasData = true;
                    bg = R.drawable.efunbox_subjects_chinese_bg;
                    chineseHolder.rootView.setClickable(true);
                    chineseHolder.rootView.setOnClickListener(subjectClickListener);
                } else {
                    chineseHolder.rootView.setClickable(false);
                    // An unavailable subject keeps its tag on the tile but gets the no-subject
                    // background and no click listener.
                    bg = R.drawable.efunbox_nosubjects_bg;
                }
                updateSubjectHolder(chineseHolder, bg, chineseLabel, R.drawable.efunbox_chinese);
            } else if (mathsLabel.equals(subject.subjectName)) {
                mathsHolder.rootView.setTag(R.id.efunbox_subject_tag_id, subject);
                if (subject.isAvailable()) {
                    hasData = true;
                    bg = R.drawable.efunbox_subjects_maths_bg;
                    mathsHolder.rootView.setClickable(true);
                    mathsHolder.rootView.setOnClickListener(subjectClickListener);
                } else {
                    mathsHolder.rootView.setClickable(false);
                    bg = R.drawable.efunbox_nosubjects_bg;
                }
                updateSubjectHolder(mathsHolder, bg, mathsLabel, R.drawable.efunbox_maths);
            }
        }
        // hasData stays false when no name matched or every matched subject is unavailable, for
        // example two subjects that are both unavailable, and the no-data view is shown.
        if (hasData) {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61325");
            showHasData();
        } else {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61324");

            showNoData();
        }
    }

    private SubjectHolder createSubjectHolder(View root) {
        SubjectHolder holder = new SubjectHolder();
        holder.rootView = root;
        holder.iconView = (ImageView) root.findViewById(R.id.efunbox_subjects_icon);
        holder.nameView = (TextView) root.findViewById(R.id.efunbox_subjects_name);
        return holder;
    }

    private void updateSubjectHolder(SubjectHolder holder, int backgroundId, String subjectName, int iconResId) {
        // Resource errors are logged and not rethrown, so one tile failing to update does not stop
        // refresh.
        try {
            holder.rootView.setBackgroundResource(backgroundId);
            holder.iconView.setImageResource(iconResId);
            holder.nameView.setText(subjectName);
        } catch (Exception e) {
            EfunboxLog.log("updateHolder," + e.getMessage());
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }
}
