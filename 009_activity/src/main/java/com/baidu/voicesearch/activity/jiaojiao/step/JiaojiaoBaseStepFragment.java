/*
 * Provides the shared step screen: a step counter, a title, a background image and a single-choice
 * list in a RecyclerView. initView binds the views and the adapter, then calls initMore so a
 * subclass can fill the text, image and options. A tap marks exactly one item as selected, redraws
 * the list and calls onSelected so the subclass can react.
 */
package com.baidu.voicesearch.activity.jiaojiao.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SystemUtils;

public abstract class JiaojiaoBaseStepFragment extends DuerBaseFragment {

    /**
     * The view fields are assigned in initView before initMore runs, so subclasses can use them
     * from initMore onward.
     */
    protected ImageView mBgIv;
    protected TextView mStepTv;
    protected TextView mTitleTv;
    protected RecyclerView mStepRv;
    protected StepAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaojiao_frag_step;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View view) {
        mStepTv = view.findViewById(R.id.step_tv);
        mTitleTv = view.findViewById(R.id.title_tv);
        mBgIv = view.findViewById(R.id.bg_iv);

        mStepRv = view.findViewById(R.id.step_rv);
        mStepRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with null data; subclasses supply the list with setNewData in
        // initMore.
        mAdapter = new StepAdapter(getActivity(), null, false);
        mStepRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener<StepBean>() {
            @Override
            public void onItemClick(ViewHolder holder, StepBean data, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // A tap with no bound item or an empty list changes nothing and does not call
                // onSelected.
                if (data == null || ArrayUtils.isEmpty(mAdapter.getData())) {
                    return;
                }
                // All items are cleared and then the tapped one is set. For example, tapping the
                // third of six options leaves only the third selected, whichever item was selected
                // before.
                for (StepBean stepBean : mAdapter.getData()) {
                    stepBean.isSelected = false;
                }
                data.isSelected = true;
                // A full redraw covers both the previously selected row and the new one.
                mAdapter.notifyDataSetChanged();

                // onSelected receives no argument; subclasses are told only that a choice was
                // made, not which one.
                onSelected();
            }
        });

        // initMore runs last because it writes to the views and the adapter created above.
        initMore();
    }

    /**
     * Called once from initView to set the counter text, title, background and the option list.
     */
    protected abstract void initMore();

    /**
     * Called after every accepted tap, once the selection has been redrawn.
     */
    protected abstract void onSelected();
}
