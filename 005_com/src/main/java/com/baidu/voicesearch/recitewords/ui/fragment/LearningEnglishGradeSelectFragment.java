/*
 * Shows the grades of one textbook and lets the user pick one. On view creation it opens the
 * "gradeSelectUrl" link from its arguments, and the GradeList directive that follows fills the
 * list. Tapping a grade relaunches LearningEnglishMainActivity with the grade's link as
 * "gradeUrl", which dispatchGradeUrl hands to the grade detail page. It then marks the tapped
 * grade as selected.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsGradeSelectAdapter;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级选择界面
 */

public class LearningEnglishGradeSelectFragment extends LearningEnglishBaseFragment implements OnItemClickListener {
    private ReciteWordsGradeSelectAdapter adapter;
    private RecyclerView gradeList;
    /**
     * Replaced by each GradeList directive and edited in place by markSelected.
     */
    private List<TextbookBean> grades;
    private TextView titleView;

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        onGradeClicked(holder, (TextbookBean) item, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_fragment_grade_select;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(ReciteWordsResources.ViewIds.ll_loading_root);
        gradeList = rootView.findViewById(ReciteWordsResources.ViewIds.rcv_select_grade);
        gradeList.setFocusable(false);
        gradeList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headerView = LayoutInflater.from(getContext()).inflate(ReciteWordsResources.LayoutIds.learningenglish_grade_select_header, null);
        dripScreenAdapter(headerView);
        titleView = headerView.findViewById(ReciteWordsResources.ViewIds.tv_select_grade_title);
        //select grade
        grades = new ArrayList<>();
        adapter = new ReciteWordsGradeSelectAdapter(getContext(), grades, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        gradeList.setLayoutManager(new LinearLayoutManager(getContext()));
        gradeList.setAdapter(adapter);
        // The arguments come from LearningEnglishMainFragment.onTextbookClicked; a missing key
        // sends an empty link.
        if (getArguments() != null) {
            openLink(getArguments().getString("gradeSelectUrl", ""));
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // The list is shown only when non-empty, and the title is set first, so an empty list
        // changes the title but keeps loading visible. Parse or null errors are logged.
        if ("English.GradeList".equals(directive.getName())) {
            try {
                String payload = directive.toString();
                RenderEnglishListCardBean bean =
                        new Gson().fromJson(payload, RenderEnglishListCardBean.class);
                LearningEnglishListPayload listPayload = bean.payload;
                this.grades = listPayload.getData();
                titleView.setText(listPayload.getTitle());
                if (grades != null && grades.size() > 0) {
                    hideLoading();
                    adapter.setNewData(grades);
                }
            } catch (Exception e) {
                Console.log.e("LearningEnglishBaseFragment", "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    public void onGradeClicked(ViewHolder holder, TextbookBean item, int position) {
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        //回到年级详情页
        Intent intent = new Intent();
        // Targets the activity by class name, and the "gradeUrl" extra is what the activity's
        // dispatchGradeUrl reads.
        intent.setClassName(getContext(), LearningEnglishMainActivity.class.getName());
        intent.putExtra("gradeUrl", item.getLinkUrl());
        startActivity(intent);
        markSelected(item.getName());
    }

    /**
     * Every grade whose name equals the tapped one is selected and all others are cleared, for
     * example tapping "Grade 3" in [Grade 1, Grade 3] gives false, true. An empty name leaves the
     * selection as it was, and the adapter is refreshed with the same list.
     */
    private void markSelected(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (grades != null) {
            for (int i = 0; i < grades.size(); i++) {
                if (name.equals(grades.get(i).getName())) {
                    grades.get(i).setSelected(true);
                } else {
                    grades.get(i).setSelected(false);
                }
            }
            adapter.setNewData(grades);
        }
    }

    @Override
    public String getDidpVersion() {
        return "11";
    }
}
