/*
 * Binds plain strings as selectable text items, drawing the selected background on the row at
 * currentIndex and the unselected one on every other row.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.view.DuDuShadowView;

import java.util.List;

public class DuDuSelectAdapter extends CommonBaseAdapter<String> {

    private int currentIndex = -1;

    public DuDuSelectAdapter(Context context, List<String> data) {
        super(context, data, false);
    }

    public DuDuSelectAdapter(Context context, List<String> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
    }

    @Override
    public void setNewData(List<String> data) {
        // Resetting before the new list is applied means no row of the new data inherits the old
        // highlight.
        currentIndex = -1;
        super.setNewData(data);
    }

    public void setCurrentSelect(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        DuDuShadowView tv = (DuDuShadowView) holder.getView(R.id.dudu_item_name);
        tv.setText(item);
        // With currentIndex at -1 no row matches, so every row shows the unselected background.
        tv.setBackgroundResource(position == currentIndex ? R.drawable.dudu_select_ic : R.drawable.dudu_unselect_ic);
    }

    @Override
    public List<String> getAllData() {
        return super.getAllData();
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_select_item;
    }

}
