/*
 * Lets the user pick a grade from the config's grade list in a two-column grid. A pick is saved
 * under the preference key that CompositionFragment reads when it builds its query links, and is
 * also sent to the SDK as an updGradeInfo link event. Afterwards the page either finishes or posts
 * a SwitchEvent to the composition page, as chosen by the "grade_finish" argument given to launch.
 */
package com.baidu.voicesearch.composition.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.composition.CompositionConfig;
import com.baidu.voicesearch.composition.CompositionStart;
import com.baidu.voicesearch.composition.adapter.SelectGradeAdapter;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级页面
 */
public class CompositionGradeFragment extends DuerBaseFragment {

    private RecyclerView gradeRecyclerView;
    private SelectGradeAdapter gradeAdapter;
    private List<String> gradeNames = new ArrayList<>();
    /**
     * Read from the "grade_finish" argument; stays false when the fragment has no arguments.
     */
    private boolean finishAfterSelect;

    /**
     * Opens this page through CompositionStart, passing the finish flag in its arguments.
     */
    public static void launch(Context context, boolean finish) {
        CompositionStart.startWithFragment(context, CompositionGradeFragment.class.getName(), buildArguments(finish));
    }

    private static Bundle buildArguments(boolean finish) {
        Bundle args = new Bundle();
        args.putBoolean("grade_finish", finish);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gradeNames = CompositionConfig.get().getGrade();
        Bundle bundle = getArguments();
        if (bundle != null) {
            finishAfterSelect = bundle.getBoolean("grade_finish", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_choose_grade;
    }

    @Override
    protected void initView(View rootView) {
        gradeRecyclerView = (RecyclerView) rootView.findViewById(R.id.grade_recycler_view);
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gradeRecyclerView.setLayoutManager(gridLayoutManager);

        gradeAdapter = new SelectGradeAdapter();
        gradeRecyclerView.setAdapter(gradeAdapter);
        gradeAdapter.setGrades(gradeNames);

        gradeAdapter.setOnGradeSelectedListener(new SelectGradeAdapter.OnGradeSelectedListener() {
            @Override
            public void onGradeSelected(String grade) {
                // An empty grade is ignored: nothing is logged, saved or sent, and the page stays
                // open.
                if (!TextUtils.isEmpty(grade)) {
                    MtjSdk.sendEvent(getContext(), "Du60101", "年级", grade);

                    // The value is saved before the link event, so the composition page sees it
                    // even if the event fails.
                    SharePreferenceUtil.put("composition_grade_name", grade);
                    String url = "dueros://YOUR_BOT_ID/scene?action=updGradeInfo&grade="
                            + grade;
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);

                    // When launched with finish true the page closes and control returns to its
                    // caller; otherwise the host is asked to switch to CompositionFragment.
                    if (finishAfterSelect) {
                        finish();
                    } else {
                        CompositionEvent.SwitchEvent navigateEvent = new CompositionEvent.SwitchEvent();
                        navigateEvent.fragment = CompositionFragment.class.getName();
                        postEvent(navigateEvent);
                    }
                }
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }
}
