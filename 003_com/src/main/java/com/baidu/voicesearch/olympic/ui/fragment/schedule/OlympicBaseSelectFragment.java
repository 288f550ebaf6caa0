/*
 * Base for selection screens, providing a layout with a title, a vertical list and a loading
 * overlay. Subclasses call super.initView before touching mTitleTv or mSelectRv, then set their
 * own adapter. They call setLoadingGone once their data has arrived.
 */
package com.baidu.voicesearch.olympic.ui.fragment.schedule;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.ui.fragment.OlympicBaseFragment;

/**
 * @name OlympicBaseSelectFragment
 * @description 奥运选择基类 Fragment
 *
 */
public class OlympicBaseSelectFragment extends OlympicBaseFragment {

    /**
     * Assigned in initView, so it is null before that call.
     */
    protected TextView mTitleTv;
    protected RecyclerView mSelectRv;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.olympic_schedule_select_fragment;
    }

    @Override
    protected void initView(View rootView) {
        mTitleTv = rootView.findViewById(R.id.title_tv);
        mSelectRv = rootView.findViewById(R.id.select_rv);
        mSelectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = rootView.findViewById(R.id.ll_loading_root);
    }

    /**
     * The null check makes calls before initView do nothing instead of throwing.
     */
    protected void setLoadingGone() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
