/*
 * Shows a fixed list of school grades and terms in a single-column list and, when one is tapped,
 * stores the choice and opens the matching lesson list. The click handler saves the grade through
 * DictionaryUtil, builds the lesson link from the stored grade index, sends it through the Duer
 * SDK as a link-click event and then closes this screen. The grade number is derived from the
 * tapped row's position, so the order of names in getGradeList defines which number each grade
 * gets.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.adapter.DictionaryGradeAdapter;
import com.baidu.voicesearch.dictionary.DictionaryLink;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;

import java.util.Arrays;
import java.util.List;

public class DictionaryGradeFragment extends DuerBaseFragment {

    private RecyclerView recyclerView;
    private DictionaryGradeAdapter gradeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_grade;
    }

    @Override
    protected void initView(View root) {
        recyclerView = root.findViewById(R.id.dictionary_grade_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the 18 names from getGradeList; the clicked item comes back as a
        // String, which the listener casts before passing it on.
        gradeAdapter = new DictionaryGradeAdapter(getContext(), getGradeList());
        gradeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position) {
                onGradeClick(holder, (String) o, position);
            }

            // Positions are zero-based, so the saved grade is one higher than the row, e.g.
            // tapping "二年级•上" at position 2 stores grade 3 together with that name.
            public void onGradeClick(ViewHolder vh, String gradeName, int position) {
                //grade begins from 1
                DictionaryUtil.setGradeName(gradeName, position + 1);
                // The link's grade comes from DictionaryUtil.getGradeIndex() rather than position + 1,
                // so it carries whatever value that util returns after the save.
                String homeworkLesson = String.format(DictionaryLink.LEARN_LESSON_LIST, DictionaryUtil.getGradeIndex());
                // The event is sent before finish(), so the lesson list is requested while this
                // fragment is still attached.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(homeworkLesson, null, null);
                finish();
            }
        });

        recyclerView.setAdapter(gradeAdapter);
    }

    /**
     * The order is significant: each entry's index plus one becomes its grade number, so inserting
     * or reordering entries shifts the numbers saved for every later grade.
     */
    private List<String> getGradeList() {
        return Arrays.asList("一年级•上",
                "一年级•下",
                "二年级•上",
                "二年级•下",
                "三年级•上",
                "三年级•下",
                "四年级•上",
                "四年级•下",
                "五年级•上",
                "五年级•下",
                "六年级•上",
                "六年级•下",
                "初一•上",
                "初一•下",
                "初二•上",
                "初二•下",
                "初三•上",
                "初三•下");
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }


    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
