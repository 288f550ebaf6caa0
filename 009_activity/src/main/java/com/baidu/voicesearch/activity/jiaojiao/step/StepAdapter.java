/*
 * Binds StepBean items to list rows, showing each title and choosing the button background and
 * text colour from the item's selection flag.
 */
package com.baidu.voicesearch.activity.jiaojiao.step;

import android.content.Context;
import android.graphics.Color;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

public class StepAdapter extends CommonBaseAdapter<StepBean> {

    public StepAdapter(Context context, List<StepBean> data, boolean useBottomLoadMore) {
        super(context, data, useBottomLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, StepBean bean, int position) {
        // A null item leaves the row unbound.
        if (bean == null) {
            return;
        }
        holder.setText(R.id.choice_tv, bean.title);

        // Selected rows get white text on the selected background, and unselected rows get #545454
        // text on the unselected one.
        if (bean.isSelected) {
            holder.setBgResource(R.id.choice_tv, R.drawable.activity_btn_selected);
            holder.setTextColor(R.id.choice_tv, Color.parseColor("#FFFFFF"));
        } else {
            holder.setBgResource(R.id.choice_tv, R.drawable.activity_btn_unselect);
            holder.setTextColor(R.id.choice_tv, Color.parseColor("#545454"));
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_step_item;
    }

    /**
     * Exposes the adapter's whole list so callers can read or change the selection flags.
     */
    public List<StepBean> getData() {
        return getAllData();
    }
}
