/*
 * Shows a title-less vertical list of 20 generated strings in a DuDuSelectAdapter, built once when
 * the view is created.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class DuDuTabFragment extends DuDuBaseFragment {
    private RecyclerView recyclerView;
    private DuDuSelectAdapter selectAdapter;

    @Override
    protected int getContentId() {
        return R.layout.dudu_tab_layout;
    }

    @Override
    protected void viewCreate(View root) {
        recyclerView = root.findViewById(R.id.dudu_center_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectAdapter = new DuDuSelectAdapter(getContext(), mockData());
        recyclerView.setAdapter(selectAdapter);
    }

    private List<String> mockData() {
        // The list holds "我的画0" through "我的画19", one entry for each value of i from 0 to 19.
        List<String> mockList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            mockList.add("我的画" + i);
        }
        return mockList;
    }

    /**
     * Returning false tells the base fragment to show no title bar.
     */
    @Override
    protected boolean needTitle() {
        return false;
    }
}
